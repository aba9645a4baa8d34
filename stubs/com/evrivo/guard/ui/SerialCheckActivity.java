// Stand-in for the registration client's serial check screen: it refuses every serial and answers
// its caller at once with RESULT_CANCELED, handing the serial back as "sn".
package com.evrivo.guard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SerialCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("sn", getIntent().getStringExtra("sn")));
        finish();
    }
}

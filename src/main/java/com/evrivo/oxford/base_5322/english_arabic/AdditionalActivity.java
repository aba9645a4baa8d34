/*
 * Behaves exactly like TranslateActivity; onCreate only delegates to the superclass.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.os.Bundle;

public class AdditionalActivity extends TranslateActivity{

    @Override
    protected void onCreate(Bundle arg) {

        super.onCreate(arg);
    }
}

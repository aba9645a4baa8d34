/*
 * Wraps content in the titled frame: layouts passed to setContentView after onCreate are inflated
 * into its lcontent container.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

public class TitledActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The frame itself becomes the window content; later layouts go into its lcontent.
		super.setContentView(R.layout.titled);
	}

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout parent = (LinearLayout)findViewById(R.id.lcontent);
        // Each call appends to lcontent; earlier inflated layouts are not removed.
        inflater.inflate(layoutResID, parent, true);
    }
}

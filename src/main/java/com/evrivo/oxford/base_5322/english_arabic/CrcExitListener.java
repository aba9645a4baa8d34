/*
 * Dialog click handler that ends the activity it was built with, whichever button or index
 * triggered it.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Exit button of the damaged-base dialog: closes the screen that showed it.
 */
public final class CrcExitListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public CrcExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}

package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

/**
 * Dialog button handler that starts translating the entered text, whatever button was pressed.
 */
final class TranslateDialogListener implements DialogInterface.OnClickListener {

    final TranslateActivity activity;

    TranslateDialogListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.translateTEXT();
    }
}

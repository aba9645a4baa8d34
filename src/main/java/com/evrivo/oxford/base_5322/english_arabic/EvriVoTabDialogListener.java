/*
 * Any button click on its dialog calls startLoading(false) on the tab activity; the button index
 * is ignored and the dialog is not dismissed here.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class EvriVoTabDialogListener implements android.content.DialogInterface.OnClickListener {
    final EvriVoTabActivity activity;

     EvriVoTabDialogListener(EvriVoTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.startLoading(false);
    }
}

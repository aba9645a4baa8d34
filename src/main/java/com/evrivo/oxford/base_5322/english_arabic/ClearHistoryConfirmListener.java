/*
 * Handles both buttons of the clear-history confirmation dialog. Every click dismisses the dialog
 * first; only the positive button then clears the activity's history, and the negative button
 * falls to the default branch.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class ClearHistoryConfirmListener implements android.content.DialogInterface.OnClickListener {

    final HistoryActivity activity;

     ClearHistoryConfirmListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                HistoryActivity.clearHistory(activity);
            default:
                return;
        }
    }
}

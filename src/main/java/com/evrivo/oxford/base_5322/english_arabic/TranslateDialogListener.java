package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

/**
 * Cancel of the show-all question: toggles the hidden parts of the article.
 */
final class TranslateDialogListener implements DialogInterface.OnClickListener {

    final TranslateActivity activity;

    TranslateDialogListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TranslateActivity.performToggleShowAll(activity);
    }
}

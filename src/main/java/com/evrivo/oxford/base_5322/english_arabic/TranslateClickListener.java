/*
 * On a click, checks the settings' first-run flag. On the first run it marks first run done and
 * shows a confirmation dialog; otherwise it toggles show-all on the translate activity.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.View;

import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;

final class TranslateClickListener implements android.view.View.OnClickListener {
    final TranslateActivity activity;

     TranslateClickListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (SettingsActivity.isFirstRun(activity)) {
            // The flag is marked done before the dialog opens, so how the dialog is closed does
            // not change it.
            SettingsActivity.setFirstRunDone(activity);
            TranslateActivity.showConfirmDialog(activity);
            return;
        } else {
            TranslateActivity.performToggleShowAll(activity);
            return;
        }
    }
}

/*
 * On any button click, dismisses the dialog and opens SettingsViewActivity for a result. The
 * result returns to the translate activity's onActivityResult under request code 204.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;
import android.content.Intent;

final class TranslateSettingsDialogListener implements android.content.DialogInterface.OnClickListener {
    final TranslateActivity activity;

     TranslateSettingsDialogListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.startActivityForResult(new Intent(activity, com.evrivo.oxford.base_5322.english_arabic.settings.SettingsViewActivity.class), 204);
    }
}

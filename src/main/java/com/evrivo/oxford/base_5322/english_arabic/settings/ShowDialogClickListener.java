package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.view.View;

/**
 * On any click, opens SettingsSoundActivity's dialog with id 1 through showDialog.
 */
final class ShowDialogClickListener implements android.view.View.OnClickListener {

    final SettingsSoundActivity activity;

    ShowDialogClickListener(SettingsSoundActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.showDialog(1);
    }
}

/*
 * On any button click, opens RegistrationActivity from the tab activity and then finishes the tab
 * activity.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;
import android.content.Intent;

final class RegistrationLaunchListener implements android.content.DialogInterface.OnClickListener {
    final EvriVoTabActivity activity;

     RegistrationLaunchListener(EvriVoTabActivity tabActivity) {
        activity = tabActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(activity, com.evrivo.oxford.base_5322.english_arabic.RegistrationActivity.class);
        // If RegistrationActivity is already in the task, CLEAR_TOP closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}

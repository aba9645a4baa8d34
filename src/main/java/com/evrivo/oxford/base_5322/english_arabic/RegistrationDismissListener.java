/*
 * Dismisses its dialog on any button click, whatever the button index, with no other effect on the
 * registration activity.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class RegistrationDismissListener implements android.content.DialogInterface.OnClickListener {
    final RegistrationActivity activity;

     RegistrationDismissListener(RegistrationActivity registrationactivity) {
        activity = registrationactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

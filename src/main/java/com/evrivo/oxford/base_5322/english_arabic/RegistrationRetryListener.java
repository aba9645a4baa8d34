package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class RegistrationRetryListener implements android.content.DialogInterface.OnClickListener {
    final RegistrationActivity activity;

     RegistrationRetryListener(RegistrationActivity registrationactivity) {
        activity = registrationactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any button of this dialog completes registration; the button index is not checked.
        RegistrationActivity.completeRegistration(activity);
    }
}

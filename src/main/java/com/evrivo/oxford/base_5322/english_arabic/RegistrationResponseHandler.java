/*
 * Receives a registration result as a Response in message.obj after dismissing any progress
 * dialog. Status 0 passes the guard, cast to ResponseGuardV4, to handleResponse. Status 1 shows
 * dialog 7 and status 2 shows dialog 6; other statuses do nothing more.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.os.Handler;
import android.os.Message;

import com.evrivo.guard.Response;
import com.evrivo.guard.ResponseGuardV4;

final class RegistrationResponseHandler extends Handler {
    final RegistrationActivity activity;

     RegistrationResponseHandler(RegistrationActivity registrationactivity) {
        super();
        activity = registrationactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // The null check lets a result be handled even when no progress dialog was created.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // message.obj must be a Response; any other object fails this cast.
        Response response = (Response)message.obj;
        switch (response.getStatus()) {
            case 0:
                ResponseGuardV4 responseguardv4 = (ResponseGuardV4)response.getGuard();
                RegistrationActivity.handleResponse(activity, responseguardv4);
                return;

            case 1:
                activity.showDialog(7);
                return;

            case 2:
                activity.showDialog(6);
                return;
        }
    }
}

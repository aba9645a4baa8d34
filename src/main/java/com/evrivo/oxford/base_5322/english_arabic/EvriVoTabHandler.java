/*
 * Dispatches messages sent to the tab activity's handler by their what code. 200 calls
 * showTabsAfterLoading; 201 shows a registration-needed alert whose listener opens the
 * registration screen; any other code is ignored.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.os.Handler;
import android.os.Message;

import com.evrivo.core.Utils;

final class EvriVoTabHandler extends Handler {
    final EvriVoTabActivity activity;

     EvriVoTabHandler(EvriVoTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
        default:
            return;

        case 200:
            EvriVoTabActivity.showTabsAfterLoading(activity);
            return;

        case 201:
            Utils.createAlertDialog(activity, R.string.txtRegistrationNeeded, new RegistrationLaunchListener(activity)).show();
            return;
        }
    }
}

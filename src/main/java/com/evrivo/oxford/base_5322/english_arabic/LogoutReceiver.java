/*
 * On any received broadcast, finishes its LogoutActivity unless that activity's ignoresLogout
 * returns true. The intent is not inspected, so the registration filter decides which broadcasts
 * reach it.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutReceiver extends BroadcastReceiver {
    final LogoutActivity activity;

     LogoutReceiver(LogoutActivity activity) {
        this(activity, (byte) 0);
    }

    private LogoutReceiver(LogoutActivity activity, byte byte0) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!activity.ignoresLogout()) {
            activity.finish();
        }
    }
}

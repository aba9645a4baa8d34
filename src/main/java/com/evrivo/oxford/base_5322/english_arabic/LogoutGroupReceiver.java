/*
 * Finishes its LogoutActivityGroup on any received broadcast. The intent is not inspected, so the
 * filter it is registered with decides which broadcasts arrive.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutGroupReceiver extends BroadcastReceiver {
    final LogoutActivityGroup group;

     LogoutGroupReceiver(LogoutActivityGroup group) {
        this(group, (byte) 0);
    }

    private LogoutGroupReceiver(LogoutActivityGroup group, byte byte0) {
        super();
        this.group = group;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        group.finish();
    }
}

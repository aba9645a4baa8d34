/*
 * Broadcast receiver for the progress activity: an ACTION_DOWNLOAD_UPDATE broadcast updates the
 * statistics and redraws the progress, and any other action goes to handleInstallResult.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadUpdateReceiver extends BroadcastReceiver {

    final DownloadProgressActivity activity;

    DownloadUpdateReceiver(DownloadProgressActivity activity) {
        this(activity, (byte) 0);
    }

    private DownloadUpdateReceiver(DownloadProgressActivity activity, byte filler) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Every action other than the download update is passed on together with its intent, and
        // the method stops there.
        if (!action.equals("com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_UPDATE")) {
            activity.handleInstallResult(intent, action);
            return;
        }

        if (intent != null) {
            activity.updateStats(intent);

            // updateStats runs first, so refreshProgress draws the values just read from the
            // intent.
            activity.refreshProgress();
        }
    }
}

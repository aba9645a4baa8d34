package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relays sound-download broadcasts to SettingsSoundActivity. An ACTION_DOWNLOAD_UPDATE intent
 * passes its total and current extras to updateProgress. Any other action stores the intent as the
 * activity's downloadIntent before downloadFinished gets the action name.
 */
final class DownloadStatusReceiver extends BroadcastReceiver {

    final SettingsSoundActivity activity;

    DownloadStatusReceiver(SettingsSoundActivity activity) {
        this(activity, (byte) 0);
    }

    private DownloadStatusReceiver(SettingsSoundActivity activity, byte ignored) {
        super();
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_UPDATE")) {
            if (intent != null) {
                // Missing extras read as 0, which updateProgress shows with an empty percent text.
                long total = intent.getLongExtra("total", 0L);
                long current = intent.getLongExtra("current", 0L);
                activity.updateProgress(total, current);
            }
        } else {
            activity.downloadIntent = intent;
            activity.downloadFinished(action);
        }
    }
}

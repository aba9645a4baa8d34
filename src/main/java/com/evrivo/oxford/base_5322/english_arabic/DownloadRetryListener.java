/*
 * Retry button handler: clears the progress statistics, resets the download, then restarts either
 * the pending install or the download described by the activity's intent.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadRetryListener implements DialogInterface.OnClickListener {

    final DownloadProgressActivity activity;

    DownloadRetryListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.stats.progress = 0;
        activity.stats.startTime = -1;

        activity.resetDownload();

        // A non-null pending item retries the install step; otherwise the download restarts from
        // the intent that launched the activity.
        if (activity.pending != null) {
            activity.retryInstall(activity.pending);
        } else {
            activity.retryDownload(activity.getIntent());
        }

        dialog.dismiss();
    }
}

/*
 * Dialog button handler that closes the dialog, cancels the running download and then finishes the
 * progress activity.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {

    final DownloadProgressActivity activity;

    DownloadCancelListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.cancelDownload();
        // Finishing comes after the cancel, so the download is stopped before the screen closes.
        activity.finish();
    }
}

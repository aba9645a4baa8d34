/*
 * Dialog button handler that starts the download through launchDownload, whatever button was
 * pressed, without dismissing the dialog itself.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final DownloadSelectedActivity activity;

    DownloadConfirmListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.launchDownload();
    }
}

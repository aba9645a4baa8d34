/*
 * Dialog button handler whose only action is to dismiss its dialog, leaving the download and the
 * activity untouched.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class DownloadDismissListener implements DialogInterface.OnClickListener {

    final DownloadProgressActivity activity;

    DownloadDismissListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

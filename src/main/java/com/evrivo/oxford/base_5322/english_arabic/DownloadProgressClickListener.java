/*
 * Click handler on the download progress screen that asks the activity to show the execution
 * status, without examining the clicked view.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.View;

final class DownloadProgressClickListener implements View.OnClickListener {

    final DownloadProgressActivity activity;

    DownloadProgressClickListener(DownloadProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showExecutionStatus();
    }
}

package com.evrivo.oxford.base_5322.english_arabic;

import android.view.View;

final class DownloadStartClickListener implements View.OnClickListener {

    final DownloadSelectedActivity activity;

    DownloadStartClickListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // The start button hands off to the activity's download start.
        activity.startDownload();
    }
}

package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.Intent;
import android.view.View;

import com.evrivo.core.loadbase.BaseLoaderService;

final class CancelDownloadClickListener implements android.view.View.OnClickListener {

    final DownloadProgressView owner;
    final SettingsSoundActivity activity;

    CancelDownloadClickListener(DownloadProgressView owner, SettingsSoundActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Asks BaseLoaderService to cancel through the "cancel" extra, then hides the progress of
        // the activity held by the progress view.
        owner.host.startService((new Intent(owner.host, BaseLoaderService.class)).putExtra("cancel", true));
        owner.activity.hideProgress();
    }
}

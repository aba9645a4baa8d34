/*
 * Builds the damaged-base alert on launcher.activity and shows it. It must run on the UI thread,
 * because it creates and shows a dialog.
 */
package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.evrivo.oxford.base_5322.english_arabic.CrcExitListener;
import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * Run on the UI thread when the base fails to open: the damaged-base dialog, whose Exit closes
 * the screen.
 */
final class StartErrorTask implements Runnable {
    private final Launcher launcher;

    StartErrorTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        Activity activity = launcher.activity;
        AlertDialog dlg = new AlertDialog.Builder(activity).setTitle(R.string.app_name)
                .setMessage(R.string.ads_dictionary_crc)
                .setPositiveButton(R.string.abs__Exit, new CrcExitListener(activity))
                .setCancelable(false).create();
        // Neither Back nor a tap outside dismisses the dialog, so Exit is the only way out.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        // Called after show(), because an AlertDialog creates its buttons only when it is shown.
        Utils.applyButtonTypeface(dlg);
    }
}

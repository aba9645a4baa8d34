/*
 * Handles a dialog button press for SettingsSoundActivity. Every press dismisses the dialog, and
 * only a positive press acts, by the buttonIndex given at construction. Index 1 asks for a
 * download, 2 starts the download of the activity's pending choice, and 3 and 4 stop the running
 * download and refresh the views.
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.DialogInterface;

import com.evrivo.core.loadbase.DownloadUtils;

final class DownloadDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final SettingsSoundActivity activity;
    private int buttonIndex;

    public DownloadDialogClickListener(SettingsSoundActivity activity, int i) {
        this.activity = activity;
        buttonIndex = i;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        switch (i) {
            default:
                break;

            // Any button but the positive one only dismisses the dialog.
            case DialogInterface.BUTTON_POSITIVE:
                switch (buttonIndex) {
                    case 1:
                        activity.askDownload();
                        break;
                    case 2:
                        activity.startDownload(activity.pendingChoice);
                        break;
                    case 3:
                    case 4:
                        // DownloadStatusReceiver stores the last non-update broadcast in
                        // downloadIntent. With none stored there is no id to stop, and a missing
                        // "id" extra reads as -1.
                        if (activity.downloadIntent != null) {
                            long id = activity.downloadIntent.getLongExtra("id", -1L);
                            DownloadUtils.stopDownload(activity, id);
                            activity.refreshViews();
                        }
                        break;
                }
                break;
        }
    }
}

/*
 * Shown when the dictionary base is missing. Its buttons start a download through the base choice
 * screen or set up a check of files installed by hand. The state field follows the flow: 2 at
 * start, 3 after the download screen opens, 4 while files are checked, and 1 on completion. The
 * listener classes read and change that state and open the numbered dialogs that onCreateDialog
 * builds.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Screen for a missing dictionary base. States: 2 offers the download (OK) or exit; 3 follows a
 * started download and offers installing the files by hand; 4 checks the hand-installed files;
 * 1 is left when the screen closes. Dialogs: 0 no network, 2 exit question, 3 storage not
 * mounted, 4 files not found (exit).
 */
public class LoadBase extends Activity {
    /**
     * The listener classes read and change this field.
     */
    int state = 2;
    TextView statusText;
    String defaultMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_base);
        statusText = (TextView) findViewById(R.id.load_base_status);
        defaultMessage = getString(R.string.load_base_missing_message);
        statusText.setText(defaultMessage);
        findViewById(R.id.load_base_action).setOnClickListener(new LoadBaseActionListener(this));
        findViewById(R.id.load_base_button).setOnClickListener(new LoadBaseButtonListener(this));
    }

    static void resetView(LoadBase loadBase) {
        // Clears the status text without touching the state.
        loadBase.statusText.setText("");
    }

    static void showDialogById(LoadBase loadBase, int id) {
        loadBase.showDialog(id);
    }

    /**
     * Opens the base choice screen; without a network, dialog 0 instead.
     */
    final void beginDownload() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the download screen is not opened.
        if (manager.getActiveNetworkInfo() == null) {
            statusText.setText(defaultMessage);
            showDialog(0);
            return;
        }
        startActivity(new Intent(this, DownloadSelectedActivity.class));
        statusText.setText(R.string.load_base_download_hint);
        // Set only after the download screen is started, so without a network the state stays 2.
        state = 3;
    }

    final void completeLoading() {
        state = 1;
        // RESULT_OK tells the caller that a base is now in place.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly but asks through dialog 2.
        showDialog(2);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // No dialog can be dismissed by back, so each one closes only through its button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.download_title).setCancelable(false);
        switch (id) {
            case 0:
                return builder.setMessage(R.string.download_no_network).setPositiveButton(R.string.ok, new LoadBaseDismissListener(this)).create();
            case 2:
                return builder.setMessage(R.string.load_base_exit_question).setPositiveButton(R.string.ok, new LoadBaseExitListener(this))
                        .setNegativeButton(R.string.cancel, new LoadBaseDismissListener(this)).create();
            case 3:
                return builder.setMessage(R.string.load_base_no_storage).setPositiveButton(R.string.ok, new LoadBaseDialogDismissListener(this)).create();
            case 4:
                return builder.setMessage(R.string.load_base_not_found).setPositiveButton(R.string.ok, new LoadBaseExitDialogListener(this)).create();
        }
        // Ids 1 and any other unlisted id produce no dialog.
        return null;
    }
}

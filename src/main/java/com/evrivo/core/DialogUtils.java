/*
 * Keeps, as a process-wide singleton, the registration dialog and the activity it belongs to. Call
 * setActivity before show, dismiss's dialog or showSerialError, since each of them uses the stored
 * activity. Typed serial text survives a rebuild: dismiss saves the inputs through WindowRegister
 * and show restores them. Pressing OK hands this object to a fresh WindowRegister's submitSerial.
 */
package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * The one registration dialog, shared by the screens that offer registration: WindowRegister's
 * three serial fields, with OK submitting the serial.
 */
public class DialogUtils implements DialogInterface.OnClickListener {
    private static DialogUtils instance;

    /**
     * Replaced on each setActivity call and held by the singleton until the next one.
     */
    private Activity activity;
    private AlertDialog dialog;

    public static synchronized DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Builds the dialog for the current activity; text typed before a rebuild comes back.
     */
    public void show() {
        WindowRegister window = new WindowRegister(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.serial_check_dialog, null);
        // The views are bound before the inputs are restored, so the restored text has fields to
        // land in.
        window.bindViews(view);
        WindowRegister.restoreInputs();
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.txtTitleLicense).setView(view)
                .setPositiveButton(R.string.ok, this).setNegativeButton(R.string.cancel, null).create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // The inputs are saved even when no dialog exists, so the next show gets them back.
        WindowRegister.saveInputs();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showSerialError() {
        Utils.createAlertDialog(activity, R.string.txtSerialInvalid, null).show();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A new WindowRegister is built for the submit rather than the one created in show, and it
        // receives this object.
        new WindowRegister(activity).submitSerial(this);
    }
}

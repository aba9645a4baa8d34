/*
 * Uses dismiss, so a cancel listener on the dialog is not called.
 */
package com.evrivo.core.loadbase;

import android.content.DialogInterface;

/**
 * Button of the error dialog: closes it.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

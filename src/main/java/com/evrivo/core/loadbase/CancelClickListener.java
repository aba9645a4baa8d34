/*
 * Uses cancel rather than dismiss, so any cancel listener set on the dialog also runs.
 */
package com.evrivo.core.loadbase;

import android.content.DialogInterface;

/**
 * Negative button of the network dialog: closes it without downloading.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

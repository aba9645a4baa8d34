/*
 * On any button click, removes dialog 4, sets LoadBase's state to 1 and finishes the activity. The
 * state already holds 1 when finish is called.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseExitDialogListener implements android.content.DialogInterface.OnClickListener {
    final LoadBase loadBase;

     LoadBaseExitDialogListener(LoadBase loadBase) {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        loadBase.removeDialog(4);
        loadBase.state = 1;
        loadBase.finish();
    }
}

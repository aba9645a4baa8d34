/*
 * On any button click, dismisses the dialog, sets LoadBase's state to 1 and finishes the activity,
 * without removing any managed dialog.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseExitListener implements android.content.DialogInterface.OnClickListener {
    final LoadBase loadBase;

     LoadBaseExitListener(LoadBase loadBase) {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        loadBase.state = 1;
        loadBase.finish();
    }
}

/*
 * On any button click, removes managed dialog 3 from LoadBase so it is created afresh the next
 * time it is shown.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseDialogDismissListener implements android.content.DialogInterface.OnClickListener {
    final LoadBase loadBase;

     LoadBaseDialogDismissListener(LoadBase loadBase) {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        loadBase.removeDialog(3);
    }
}

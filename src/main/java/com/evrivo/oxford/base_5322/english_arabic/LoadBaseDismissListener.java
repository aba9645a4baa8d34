/*
 * On any button click, removes managed dialogs 2 and 0 from LoadBase, so both are created afresh
 * if shown again.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;

final class LoadBaseDismissListener implements android.content.DialogInterface.OnClickListener {
    final LoadBase loadBase;

     LoadBaseDismissListener(LoadBase loadBase) {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        loadBase.removeDialog(2);
        loadBase.removeDialog(0);
    }
}

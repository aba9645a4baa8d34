/*
 * Handles the other button of the base-loading screen by loadBase.state. State 2 finishes the
 * screen and sets state 1. State 3 restores the default message and returns to state 2. State 4
 * restarts the download.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.View;

final class LoadBaseButtonListener implements View.OnClickListener {
    final LoadBase loadBase;

     LoadBaseButtonListener(LoadBase loadBase) {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(View view) {
        switch (loadBase.state) {
        case 2:
            loadBase.finish();
            loadBase.state = 1;
            return;

        case 3:
            LoadBase.resetView(loadBase);
            loadBase.statusText.setText(loadBase.defaultMessage);
            loadBase.state = 2;
            return;

        case 4:
            LoadBase.resetView(loadBase);
            loadBase.beginDownload();
            break;
        }
    }
}

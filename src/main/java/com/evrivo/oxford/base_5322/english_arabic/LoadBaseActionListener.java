/*
 * Acts as the main button of the base-loading screen and chooses its step from loadBase.state.
 * State 2 starts a download. State 3 shows the check hint and moves to state 4. State 4 checks
 * that external storage is mounted and every word base is available, then completes loading or
 * shows dialog 4 or 3. Other states do nothing.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.evrivo.core.loadbase.BaseManager;

import java.util.Iterator;

final class LoadBaseActionListener implements View.OnClickListener {
    final LoadBase loadBase;

     LoadBaseActionListener(LoadBase loadBase) {
        this.loadBase = loadBase;
    }

    @Override
    public final void onClick(View view) {
        switch (loadBase.state) {
            case 2:
                LoadBase.resetView(loadBase);
                loadBase.beginDownload();
                return;

            case 3:
                LoadBase.resetView(loadBase);
                loadBase.statusText.setText(loadBase.getString(R.string.load_base_check_hint));
                // With state 4 set, the next press of this button runs the availability check.
                loadBase.state = 4;
                return;

            case 4:
                // Without mounted external storage no base is checked, and dialog 3 is shown
                // instead.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // every base is checked; allAvailable stays true only if all of them pass
                    boolean allAvailable = true;
                    BaseManager.Base base;
                    for (Iterator iterator = BaseManager.getInstance(loadBase).getBases(BaseManager.BaseType.WORDS).iterator(); iterator.hasNext(); allAvailable &= base.isAvailable(loadBase))
                        base = (BaseManager.Base) iterator.next();

                    // An empty word-base list leaves allAvailable true, so loading completes; the
                    // broadcast is sent before completeLoading runs.
                    if (allAvailable) {
                        loadBase.sendBroadcast(new Intent("com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE"));
                        loadBase.completeLoading();
                        return;
                    } else {
                        LoadBase.showDialogById(loadBase, 4);
                        return;
                    }
                } else {
                    LoadBase.showDialogById(loadBase, 3);
                    return;
                }
        }
    }
}

/*
 * Runs in two steps. The base is opened in doInBackground on a pool thread under launcher.lock.
 * Then onPostExecute, on the main thread, reads the registration state and calls initDictionaries.
 * The handler passed to execute travels through as the task's result.
 */
package com.evrivo.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.evrivo.guard.Helper;

/**
 * Opens the base off the main thread, then sets the launcher up on it and tells the handler: 200
 * when the dictionaries are ready, 201 when a full version is not registered. Nothing is sent
 * when the load ended in the download screen or an error dialog.
 */
final class LoadDictionariesTask extends AsyncTask<Handler, Void, Handler> {
    private final Launcher launcher;

    private final boolean initRequired;

    LoadDictionariesTask(Launcher launcher, boolean initRequired) {
        this.launcher = launcher;
        this.initRequired = initRequired;
    }

    @Override
    protected Handler doInBackground(Handler... handlers) {
        // The base is opened only when initDictionaries will read the status.
        synchronized (launcher.lock) {
            // Holding launcher.lock keeps this open from overlapping other code that synchronizes
            // on the same lock.
            if (initRequired || !launcher.hasDictManager())
                launcher.startThread.openDictionary();
        }
        return handlers[0];
    }

    @Override
    protected void onPostExecute(Handler handler) {
        Context context = launcher.context;
        // The same check RegistrationActivity makes before it lets the tabs open; only a
        // registered install gets the full registration level.
        boolean registered = Helper.getSerial(context) != null && ClientState.readRegistration(context);
        if (launcher.initDictionaries(registered, initRequired)) {
            // Example: a full version with no stored serial has registered false and so gets 201.
            // When isFullVersion is false, 200 is sent either way, and nothing is sent when
            // initDictionaries returns false.
            handler.sendEmptyMessage(Utils.isFullVersion(context) && !registered ? 201 : 200);
        }
    }
}

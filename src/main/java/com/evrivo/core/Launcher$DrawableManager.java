package com.evrivo.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The launcher's worker thread: article, sound and picture jobs posted to it run one after
 * another off the main thread. stop ends the thread and resume starts a new one.
 */
public class Launcher$DrawableManager {

    private HandlerThread thread;

    private Handler handler;

    public Launcher$DrawableManager(Launcher launcher) {
        resume();
    }

    /**
     * Jobs posted while stopped are dropped.
     */
    public final synchronized void post(Runnable runnable) {
        handler.post(runnable);
    }

    public final synchronized void resume() {
        if (thread == null) {
            thread = new HandlerThread("drawer");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public final synchronized void stop() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }
}

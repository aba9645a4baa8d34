/*
 * A static registry of launchers: serve adds one, and release closes and drops those whose
 * activity is null or finishing. Both methods lock the class, so calls from different threads do
 * not interleave.
 */
package com.evrivo.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the launchers whose engines, sound and worker thread are open, and closes those whose
 * screen has gone.
 */
public final class ResourceServer {
    private static final List<Launcher> launchers = new ArrayList<Launcher>();

    private ResourceServer() {
    }

    public static synchronized void serve(Launcher launcher) {
        launchers.add(launcher);
    }

    /**
     * A launcher still attached to a live screen is kept, so a screen that goes after its
     * replacement came up leaves the new launcher open.
     */
    public static synchronized void release() {
        // Removal goes through the iterator, because removing from the list directly inside the
        // loop would throw ConcurrentModificationException.
        for (Iterator<Launcher> it = launchers.iterator(); it.hasNext(); ) {
            Launcher launcher = it.next();
            if (launcher.activity == null || launcher.activity.isFinishing()) {
                launcher.releaseResources();
                it.remove();
            }
        }
    }
}

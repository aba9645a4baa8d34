/*
 * Keeps the application context in a static field, so that field holds no activity alive after
 * init.
 */
package com.evrivo.core;

import android.content.Context;

/**
 * Pronunciation text for articles, set up once the dictionaries are loaded.
 */
public class PhoneticRenderer {

    private static Context context;

    public static synchronized void init(Context context) {
        PhoneticRenderer.context = context.getApplicationContext();
    }
}

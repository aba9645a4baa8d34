/*
 * Keeps the application's shared Launcher, fetched from the LaunchApplication behind the given
 * context.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.oxford.base_5322.english_arabic.LaunchApplication;

public class MorphoOALDHelper {
    private Launcher launcher;

    public MorphoOALDHelper(final Context context) {
        launcher = ((LaunchApplication) context.getApplicationContext()).getLauncher();
    }
}

/*
 * Writes the help article's HTML to a fixed file in app-private storage and records the app
 * version code in the default preferences. getHelpFile gives readers the same path without needing
 * an instance.
 */
package com.evrivo.core;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The help article of the dictionary (its hidden system entry), kept as a file so that it is
 * shown once per app version: show() writes it and records the version in "help_version".
 */
public final class FastHelpActicle
{
    private final Context context;

    public FastHelpActicle(Context context)
    {
        this.context = context;
    }

    public static File getHelpFile(Context context)
    {
        return new File(context.getFilesDir(), "fast_help.html");
    }

    /**
     * Stores the article's HTML and marks the help as seen for the current version.
     */
    public void show(String html)
    {
        try
        {
            // Each call overwrites the file; UTF-8 is set explicitly, so the stored HTML does not
            // depend on the platform charset.
            Writer writer = new OutputStreamWriter(new FileOutputStream(getHelpFile(context)), "UTF-8");
            try
            {
                writer.write(html);
            } finally
            {
                writer.close();
            }
            // Reached only after the write and the close succeed, so a failed write leaves the
            // version unrecorded; commit writes synchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt("help_version", Utils.getVersionCode(context)).commit();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}

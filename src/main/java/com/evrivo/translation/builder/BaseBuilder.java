/*
 * Base for the builders that turn the current entry into page HTML. Subclasses implement reset and
 * build. This class holds the context, an alignment flag taken from the layout options, and a
 * showing flag that different threads set and read.
 */
package com.evrivo.translation.builder;

import android.content.Context;

import com.evrivo.core.Player;

/**
 * Makes the page the translation view shows. BuilderTask runs build() off the main thread and
 * marks the builder as showing meanwhile.
 */
public abstract class BaseBuilder
{
    protected final Context context;
    /** true aligns every block to the left; otherwise each block follows its own direction. */
    protected boolean alignLeft;
    /**
     * volatile, so a write made on one thread is seen by reads on another thread.
     */
    private volatile boolean showing;

    protected BaseBuilder(Context context)
    {
        this.context = context;
    }

    public void setLayoutOptions(String align, String swap)
    {
        // parseBoolean gives true only for "true", in any letter case, so null or any other string
        // leaves each block in its own direction.
        alignLeft = Boolean.parseBoolean(align);
    }

    /** Drops what was collected for the previous page. */
    public abstract void reset();

    /** Returns the page's HTML. */
    public abstract String build();

    public final void stopSound()
    {
        // Goes through Player.getInstance(context); because the method is final, subclasses cannot
        // change how playback is stopped.
        Player.getInstance(context).stopPlayback();
    }

    public final boolean isShowing()
    {
        return showing;
    }

    public final void setShowing(boolean showing)
    {
        this.showing = showing;
    }
}

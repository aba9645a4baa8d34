/*
 * Wraps one native morphology handle, opened from whichever of two base files exists. Lookups go
 * through that handle and return no forms when the handle is -1, when the morphology is locked, or
 * when the word is null.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.morphology.jni.Native;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.io.File;

/**
 * Base forms of inflected words, from <path>/<SN_morph1>.sdc, else from the word base
 * <path>/<SN_words1>.sdc, whose FORMS lines carry them. A locked morphology (full false) gives no
 * forms.
 */
public class Morphology {

    private final int handle;
    private final boolean full;

    public Morphology(Context context, String path, boolean full) {
        this.full = full;
        File file = new File(path, context.getString(R.string.SN_morph1) + ".sdc");
        // The words base is the fallback, tried only when the morphology file is missing; with
        // neither file present, the handle stays -1.
        if (!file.exists())
            file = new File(path, context.getString(R.string.SN_words1) + ".sdc");
        handle = file.exists() ? Native.open(file.getPath()) : -1;
    }

    /**
     * Base forms of the word in a language (four-letter code); empty when none.
     */
    public final String[] getBaseForms(String language, String word) {
        return full && handle != -1 && word != null ? Native.getBaseForms(handle, language, word) : new String[0];
    }

    public final void close() {
        Native.close(handle);
    }
}

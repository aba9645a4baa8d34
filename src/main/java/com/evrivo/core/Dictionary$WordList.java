package com.evrivo.core;

import com.evrivo.wrappers.engine.JNIEngine$eWordListType;

/**
 * One word list of the engine: its type and the title of its direction. Titles are plain text;
 * the engine's titles carry no colour, so the colour and style arguments leave them unchanged.
 */
public class Dictionary$WordList {

    private final JNIEngine$eWordListType type;
    private final String title;

    Dictionary$WordList(JNIEngine$eWordListType type, String title) {
        this.type = type;
        this.title = title;
    }

    public final JNIEngine$eWordListType getType() {
        return type;
    }

    public final String getTitle(int color, int style) {
        return title;
    }

    public final String getText(int color, int style) {
        return title;
    }
}

/*
 * Single entry point callers use to file a word, whatever does the storing behind it.
 */
package com.evrivo.core.data;

import android.content.Context;

import com.evrivo.core.WordItem;

/**
 * Files a word into a favorites folder; folderId -1 files it at the top level.
 */
public interface IFavorites {
    void addToFolder(Context context, WordItem item, long folderId);
}

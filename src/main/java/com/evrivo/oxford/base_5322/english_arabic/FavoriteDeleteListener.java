/*
 * Handles the delete confirmation for one favorites entry whose kind and id are fixed at
 * construction. The first button deletes that row through the content resolver, using itemUri for
 * a word and folderUri otherwise; any other button only dismisses.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.DialogInterface;
import android.net.Uri;

import com.evrivo.core.data.SQLDataBaseColumn;

final class FavoriteDeleteListener implements DialogInterface.OnClickListener {
    final ModernFavoritesActivity activity;

    /**
     * True deletes under itemUri, false under folderUri.
     */
    final boolean isWord;

    final int id;

    FavoriteDeleteListener(ModernFavoritesActivity activity, boolean isWord, int id) {
        this.activity = activity;
        this.isWord = isWord;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        switch (i) {
            case DialogInterface.BUTTON1:
                if (isWord) {
                    // The id becomes the last path segment, e.g. id 42 gives itemUri/42.
                    Uri uri = Uri.withAppendedPath(SQLDataBaseColumn.itemUri, String.valueOf(id));
                    // The row is chosen by the URI alone; the selection and its arguments are
                    // null.
                    activity.getContentResolver().delete(uri, null, null);
                    return;
                } else {
                    Uri uri = Uri.withAppendedPath(SQLDataBaseColumn.folderUri, String.valueOf(id));
                    activity.getContentResolver().delete(uri, null, null);
                    return;
                }

            case DialogInterface.BUTTON2:
            default:
                return;
        }
    }
}

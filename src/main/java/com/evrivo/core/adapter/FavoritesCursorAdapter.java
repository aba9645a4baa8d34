/*
 * Binds favorites cursor rows to list rows through the column-to-view mapping of
 * SimpleCursorAdapter, with a flag that hides or shows the part of speech. FLAG_AUTO_REQUERY makes
 * the adapter watch its cursor and requery on change, after which onContentChanged tells the
 * registered listener. The root flag, folder name and folder id are only stored here for the
 * owner, which reads them to know what the rows currently show.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * Favorites rows: the top level (folders and words) or the words of one folder, as the root flag
 * says. In dialog mode the rows are the folder list of the favorites dialog. The cursor is
 * requeried when its data changes, and the change listener is told.
 */
public class FavoritesCursorAdapter extends SimpleCursorAdapter {
    private boolean root;
    private String folderName;
    private int folderId;
    /** Mode switched by the action button: rows show the part of speech or only the name. */
    private boolean namesOnly;
    private OnContentChangeListener changeListener;

    public FavoritesCursorAdapter(Context context, Cursor cursor, String[] from, int[] to) {
        super(context, R.layout.favorites_list_row, cursor, from, to, FLAG_AUTO_REQUERY);
    }

    public void setDialogMode(boolean dialogMode) {
        // setViewResource applies only to rows made after the call; rows already created keep
        // their layout until they are replaced.
        setViewResource(dialogMode ? R.layout.favorite_item : R.layout.favorites_list_row);
    }

    public void switchMode() {
        namesOnly = !namesOnly;
        // Rebinds the visible rows, so bindView applies the new visibility.
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        View part = view.findViewById(R.id.partSpeech);
        // Layouts without a partSpeech view skip the toggle.
        if (part != null) {
            part.setVisibility(namesOnly ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onContentChanged() {
        // The super call requeries the cursor first, so the listener already sees the new rows.
        super.onContentChanged();
        if (changeListener != null) {
            changeListener.onContentChanged();
        }
    }

    public void setChangeListener(OnContentChangeListener listener) {
        changeListener = listener;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * Told after the adapter's cursor was requeried because its data changed.
     */
    public interface OnContentChangeListener {
        void onContentChanged();
    }
}

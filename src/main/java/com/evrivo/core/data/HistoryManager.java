/*
 * Stores viewed words through DataProvider's history URI, using the where clause and values built
 * by AbstractItemManager for the word. addToHistory looks up the first matching row and then
 * either inserts a new one or updates that row by its _id.
 */
package com.evrivo.core.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.evrivo.core.WordItem;

/**
 * History of viewed words through DataProvider. A word viewed again keeps one row and gets the
 * new time.
 */
public class HistoryManager extends AbstractItemManager {

    public HistoryManager(Context context) {
        super(context);
    }

    public void addToHistory(WordItem word) {
        Cursor c = resolver.query(SQLDataBaseColumn.HistoryColumns.historyUri, new String[]{"_id"},
                buildWhereClause(word), null, null);
        // -1 marks no match, so a null cursor also leads to an insert.
        long id = c != null && c.moveToFirst() ? c.getLong(0) : -1;
        if (c != null) {
            c.close();
        }
        if (id == -1) {
            resolver.insert(SQLDataBaseColumn.HistoryColumns.historyUri, buildValues(word));
        } else {
            // Only the first matching row is rewritten, with fresh values for the word.
            resolver.update(ContentUris.withAppendedId(SQLDataBaseColumn.HistoryColumns.historyUri, id),
                    buildValues(word), null, null);
        }
    }

    /**
     * The history, newest first.
     */
    public Cursor getCursor() {
        return resolver.query(SQLDataBaseColumn.HistoryColumns.historyUri, null, null, null, "time desc");
    }

    public int getCount() {
        Cursor c = resolver.query(SQLDataBaseColumn.HistoryColumns.historyUri, new String[]{"_id"},
                null, null, null);
        // Counts by fetching only _id; a null cursor counts as 0.
        int count = c != null ? c.getCount() : 0;
        if (c != null) {
            c.close();
        }
        return count;
    }

    public void clear() {
        // No selection, so every history row is deleted.
        resolver.delete(SQLDataBaseColumn.HistoryColumns.historyUri, null, null);
    }
}

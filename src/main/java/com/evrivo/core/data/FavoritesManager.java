/*
 * Wraps the ContentResolver calls for favorites: static queries feed the lists with root and
 * folder cursors, addFolder and addItem write rows, and findWord ties a stored word back to its
 * dictionary entry. addItem first runs a duplicate check as raw SQL over both tables and only then
 * inserts, creating a top-level FolderItem row when the word goes to the top. The no-argument
 * constructor leaves context null, so init needs an instance built with a Context.
 */
package com.evrivo.core.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.ArrayList;

/**
 * Favorites through DataProvider. A folder is a FolderItem row with has_child = 1; a word filed at
 * the top level gets a FolderItem row of its own (has_child = 0) holding its one FavoritesItem.
 */
public class FavoritesManager {
    private Context context;

    public FavoritesManager() {
    }

    public FavoritesManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the favorites store once, so its database exists before the first list is shown.
     */
    public void init() {
        // Only the query matters; the cursor is closed at once.
        Cursor c = context.getContentResolver().query(SQLDataBaseColumn.folderUri, null, null, null, null);
        if (c != null) {
            c.close();
        }
    }

    /**
     * Top level: folders first, then words, each by name.
     */
    public static Cursor getRootCursor(Context context) {
        // has_child desc puts folders (1) above words (0), and lower(name) makes the name order
        // ignore case.
        return context.getContentResolver().query(SQLDataBaseColumn.folderUri, null, null, null,
                "has_child desc, lower(name) asc");
    }

    /**
     * The words filed in one FolderItem row.
     */
    public static Cursor getFolderCursor(Context context, int folderId) {
        return context.getContentResolver().query(SQLDataBaseColumn.itemUri, null, "folder_id = ?",
                new String[]{String.valueOf(folderId)}, "lower(word) asc");
    }

    /**
     * Makes a new folder with the given name.
     */
    public void addFolder(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("has_child", 1);
        context.getContentResolver().insert(SQLDataBaseColumn.folderUri, values);
    }

    /**
     * Files the word in folder folderId (-1: the top level). Returns false when that place already
     * holds the same word, part of speech and language.
     */
    public static boolean addItem(Context context, WordItem item, long folderId) {
        ContentResolver resolver = context.getContentResolver();
        // The same values the other item managers write; the favorites tables name "part" partSpeech.
        ContentValues values = new AbstractItemManager(context) { }.buildValues(item);
        if (values.containsKey("part")) {
            values.put("partSpeech", values.getAsString("part"));
            values.remove("part");
        }
        ArrayList<String> args = new ArrayList<String>();
        // The whole statement is sent as the selection of rawUri; FolderItem is joined to learn
        // whether the word's row is at the top level.
        StringBuilder sql = new StringBuilder("SELECT FavoritesItem._id FROM FavoritesItem, FolderItem"
                + " WHERE FolderItem._id = folder_id AND ");
        // At the top level any FavoritesItem under a has_child = 0 row counts, since each such row
        // holds one word.
        if (folderId == -1) {
            sql.append("has_child = 0");
        } else {
            sql.append("folder_id = ?");
            args.add(String.valueOf(folderId));
        }
        for (String key : new String[]{"word", "partSpeech", "language"}) {
            // Keys without a value are left out of the match, so a missing language matches stored
            // rows of any language.
            if (values.get(key) != null) {
                sql.append(" AND FavoritesItem.").append(key).append(" = ?");
                args.add(values.getAsString(key));
            }
        }
        Cursor c = resolver.query(SQLDataBaseColumn.rawUri, null, sql.toString(),
                args.toArray(new String[args.size()]), null);
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        if (exists) {
            return false;
        }
        // Example: adding to -1 first inserts a FolderItem row named after the word with has_child
        // 0; its new _id becomes the folder_id of the FavoritesItem.
        if (folderId == -1) {
            ContentValues folder = new ContentValues();
            folder.put("name", values.getAsString("word"));
            folder.put("partSpeech", values.getAsString("partSpeech"));
            folder.put("has_child", 0);
            Uri uri = resolver.insert(SQLDataBaseColumn.folderUri, folder);
            if (uri == null) {
                return false;
            }
            folderId = ContentUris.parseId(uri);
        }
        values.put("folder_id", folderId);
        return resolver.insert(SQLDataBaseColumn.itemUri, values) != null;
    }

    /**
     * Finds the stored word in the dictionary and gives the item its list and index; the index is
     * -1 when the base lacks the word or has it only in another language.
     */
    public static void findWord(Dictionary dict, WordItem word, int language) {
        WordItem found = dict.getWordItem(word.getWord(), -1, true);
        // Language -1 or an entry without a direction accepts any source language; otherwise the
        // ids must be equal, so language 2 against a source language id of 1 gives index -1.
        boolean match = found != null && found.getIndex() != -1 && (language == -1
                || found.getDirection() == null || found.getDirection().getSourceLanguage().getId() == language);
        if (match) {
            word.setListId(found.getListId());
        }
        word.setIndex(match ? found.getIndex() : -1);
    }
}

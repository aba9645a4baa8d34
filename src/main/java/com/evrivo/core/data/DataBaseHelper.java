/*
 * Creates the SQLite file favorites.db with three tables on first open and hands it to callers
 * through openWritable and openReadable.
 */
package com.evrivo.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind DataProvider. FolderItem holds the top level of favorites: folders
 * (has_child = 1) and words filed at the top (has_child = 0, name = the word). FavoritesItem holds
 * the words, each in the FolderItem row named by folder_id. history_items holds viewed words.
 * A language left out of the values (no language) reads back as -1.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;

    public DataBaseHelper(Context context) {
        // No cursor factory, so queries return the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // has_child defaults to 0, so a row inserted without it reads as a top-level word rather
        // than a folder.
        db.execSQL("CREATE TABLE FolderItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                + "partSpeech TEXT, has_child INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE FavoritesItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, "
                + "partSpeech TEXT, language INTEGER DEFAULT -1, folder_id INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE history_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, "
                + "part TEXT, language INTEGER DEFAULT -1, time INTEGER)");
    }

    /**
     * Raising DATABASE_VERSION drops all three tables and recreates them, so stored favorites and
     * history are not carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS FolderItem");
        db.execSQL("DROP TABLE IF EXISTS FavoritesItem");
        db.execSQL("DROP TABLE IF EXISTS history_items");
        onCreate(db);
    }

    public SQLiteDatabase openWritable() {
        // The first open of either kind creates the file and runs onCreate; later opens reuse the
        // helper's cached database.
        return getWritableDatabase();
    }

    public SQLiteDatabase openReadable() {
        return getReadableDatabase();
    }
}

/*
 * Exposes three tables of the database opened by DataBaseHelper through content URIs under one
 * authority: FolderItem (folders), FavoritesItem (favourite words) and history_items. A static
 * UriMatcher turns each path into a code, and every operation switches on that code. URIs that
 * match no code do nothing, yet delete and update still notify observers. Queries map the
 * requested columns through per-table projection maps, while the raw paths take the caller's
 * string as the whole SQL statement. Insert, update and delete notify the content resolver so that
 * cursors registered in query can refresh.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.evrivo.core.data.DataBaseHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Content Provider
 */
public class DataProvider extends ContentProvider{
    /**
     * Codes returned by uriMatcher. Each "/#" code expects the numeric row id as the second path
     * segment.
     */
    private static final UriMatcher uriMatcher;
    private static final int FOLDER_REFS = 1;
    private static final int FOLDER_REFS_ID = 2;
    private static final int FOLDER_ITEMS = 3;
    private static final int FOLDER_ITEMS_ID = 4;
    private static final int FOLDER_ITEMS_RAW = 5;
    private static final int HISTORY_ITEMS = 6;
    private static final int HISTORY_ID = 7;
    private static final int HISTORY_RAW = 8;
    
    /**
     * Each map turns a requested column name into the SQL expression that is selected. _id is
     * qualified with its table name and aliased back to _id.
     */
    private static Map folderProjectionMap;
    private static Map favoritesProjectionMap;
    private static Map historyProjectionMap;
    
    private DataBaseHelper dbHelper;
    
    static {
        // Unknown URIs match NO_MATCH, so every switch below skips them. "history/raw" cannot
        // collide with "history/#" because # matches digits only.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "folder", FOLDER_REFS);
        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "folder/#", FOLDER_REFS_ID);
        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "item", FOLDER_ITEMS);
        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "item/#", FOLDER_ITEMS_ID);
        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "raw", FOLDER_ITEMS_RAW);

        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "history", HISTORY_ITEMS);
        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "history/#", HISTORY_ID);
        uriMatcher.addURI("com.evrivo.oxford.base_5322.english_arabic", "history/raw", HISTORY_RAW);
        
        folderProjectionMap = new HashMap();
        folderProjectionMap.put("_id", "FolderItem._id as _id");
        folderProjectionMap.put("partSpeech", "partSpeech");
        folderProjectionMap.put("has_child", "has_child");
        folderProjectionMap.put("name", "name");
        
        favoritesProjectionMap = new HashMap();
        favoritesProjectionMap.put("_id", "FavoritesItem._id as _id");
        favoritesProjectionMap.put("word", "word");
        favoritesProjectionMap.put("partSpeech", "partSpeech");
        favoritesProjectionMap.put("language", "language");
        favoritesProjectionMap.put("folder_id", "folder_id");
        
        historyProjectionMap = new HashMap();
        historyProjectionMap.put("_id", "history_items._id as _id");
        historyProjectionMap.put("word", "word");
        historyProjectionMap.put("part", "part");
        historyProjectionMap.put("language", "language");
        historyProjectionMap.put("time", "time");
    }
    
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.openWritable();
        int deletedRows = 0;
        switch (uriMatcher.match(uri)){
        // Deleting a folder also deletes the favourites whose folder_id points to it. Only the
        // folder rows count toward the returned number.
        case FOLDER_REFS_ID:
            String folder_id_str = uri.getPathSegments().get(1);
            deletedRows = db.delete("FolderItem", "_id=" + folder_id_str,
                whereArgs);
            db.delete("FavoritesItem", "folder_id=" + folder_id_str, whereArgs);
            break;
        case FOLDER_ITEMS_ID:
            String item_id_str = uri.getPathSegments().get(1);
            deletedRows = db.delete("FavoritesItem", "_id=" + item_id_str, whereArgs);
            break;
        // For history/raw, the where argument is run as a complete SQL statement, and the returned
        // count stays 0.
        case HISTORY_RAW:
            db.execSQL(where);
            break;
        // History deletes use the caller's where clause and arguments exactly as given.
        case HISTORY_ITEMS:
            deletedRows = db.delete("history_items", where, whereArgs);
        }
        
        // Observers are notified even when the URI matched nothing or no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Works on a copy of the values, or on an empty set when values is null. An unmatched URI
     * leaves ins_id at 0, and a failed insert returns -1, so both return null without notifying.
     * For example, inserting at .../item that creates row 12 returns and notifies .../item/12.
     */
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues ins_values;
        
        if (values != null) {
            ins_values = new ContentValues(values);
        } else {
            ins_values = new ContentValues();
        }  
        SQLiteDatabase db = dbHelper.openWritable();
        
        long ins_id = 0;
        switch (uriMatcher.match(uri)){
        case FOLDER_REFS:
            ins_id = db.insert("FolderItem", null, ins_values);
            break;
        case FOLDER_ITEMS:
            ins_id = db.insert("FavoritesItem", null, ins_values);
            break;
        case HISTORY_ITEMS:
            ins_id = db.insert("history_items", null, ins_values);
            break;
        }
        // если ничего не добавили, то нотифицировать обсерверов не надо
        Uri ret_uri = null;
        if (ins_id > 0) {
            ret_uri = ContentUris.withAppendedId(uri, ins_id);
            getContext().getContentResolver().notifyChange(ret_uri, null);
        }
        return ret_uri;
    }

    /**
     * Only creates the helper. Each operation opens its own readable or writable database through
     * it.
     */
    public boolean onCreate() {
        dbHelper = new DataBaseHelper(getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        String rawQueryString = null;
        switch (uriMatcher.match(uri)) {
        case FOLDER_REFS:
            qBuilder.setTables("FolderItem");
            qBuilder.setProjectionMap(folderProjectionMap);
             break;
        // Restricts FolderItem rows to has_child = 1. The caller's selection is combined with this
        // by the builder.
        case FOLDER_REFS_ID:
            qBuilder.setTables("FolderItem");
            qBuilder.setProjectionMap(folderProjectionMap);
            qBuilder.appendWhere("has_child= 1");
            break;
        case FOLDER_ITEMS:
            qBuilder.setTables("FavoritesItem");
            qBuilder.setProjectionMap(favoritesProjectionMap);
            break;
        // Filters on the id from the second path segment, so item/7 adds _id=7.
        case FOLDER_ITEMS_ID:
            qBuilder.setTables("FavoritesItem");
            qBuilder.setProjectionMap(favoritesProjectionMap);
            qBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;
        // The raw path runs the caller's selection as the full SQL through rawQuery with
        // selectionArgs. An empty selection falls back to the builder instead.
        case FOLDER_ITEMS_RAW:
            rawQueryString = selection;
            break;
        case HISTORY_ITEMS:
            qBuilder.setTables("history_items");
            qBuilder.setProjectionMap(historyProjectionMap);
            break;
        }

        SQLiteDatabase db = dbHelper.openReadable();
        Cursor c = null;
        if (TextUtils.isEmpty(rawQueryString)) {
            c =  qBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        } else {
            c =  db.rawQuery(rawQueryString, selectionArgs);
        }
       
        // Ties the cursor to notifyChange calls on this URI, which insert, update and delete
        // issue.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Only history/# is handled. The id comes from the last segment, and the caller's selection is
     * wrapped and ANDed, so history/5 with "word=?" gives "_id = 5 AND (word=?)". Other URIs
     * update nothing but still notify.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.openWritable();
        int updatedRows = 0;
        switch (uriMatcher.match(uri)) {
        case HISTORY_ID:
            String id = uri.getLastPathSegment();
            String whereClause = "_id = " + id;
            if (!TextUtils.isEmpty(selection)) {
                whereClause += " AND (" + selection + ")";
            }
            updatedRows = db.update("history_items", values, whereClause, selectionArgs);
            break;
            
        }
        getContext().getContentResolver().notifyChange(uri, null);
        
        return updatedRows;
    }
    
    
}

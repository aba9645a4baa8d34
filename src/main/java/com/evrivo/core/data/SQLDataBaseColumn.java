/*
 * Holds the content URIs of the app's provider for folders, items, raw queries and history
 * entries.
 */
package com.evrivo.core.data;

import android.net.Uri;

public class SQLDataBaseColumn {
    public static final Uri folderUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic/folder");
    public static final Uri itemUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic/item");
    public static final Uri rawUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic/raw");

    /**
     * History rows use the timed column set, with their own URI and a raw variant below it.
     */
    public static final class HistoryColumns implements ItemTimedColumns {
      public static final Uri historyUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic/history");
      public static final Uri historyRawUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic/history/raw");
    }

    /**
     * Marks the column sets whose rows carry the "time" they were last written.
     */
    public interface ItemTimedColumns {
    }
}

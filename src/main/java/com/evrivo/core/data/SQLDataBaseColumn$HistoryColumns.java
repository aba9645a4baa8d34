package com.evrivo.core.data;

import android.net.Uri;

/**
 * History URIs. The raw variant sits under the history path of the same authority.
 */
public final class SQLDataBaseColumn$HistoryColumns implements SQLDataBaseColumn$ItemTimedColumns {
  public static final Uri historyUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic/history");
  public static final Uri historyRawUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic/history/raw");
}

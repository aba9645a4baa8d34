/*
 * Builds the column values, and the matching SQL selection, that identify a saved word row by its
 * text, part of speech and language. Both go through the same helpers and the same omission rules,
 * so a row written with buildValues is found again by buildWhereClause for the same WordItem. The
 * language comes from the item's direction or, when it has none, from looking the word up in a
 * dictionary.
 */
package com.evrivo.core.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Direction;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.LaunchApplication;

import java.util.Iterator;

public abstract class AbstractItemManager {
  protected Context     context;
  protected ContentResolver resolver;

  private StringBuilder sqlBuilder;
  private Launcher launcher;

  public AbstractItemManager(Context context) {
    sqlBuilder = new StringBuilder();
    this.context = context;
    resolver = context.getContentResolver();
    launcher = ((LaunchApplication) context.getApplicationContext()).getLauncher();
  }

  /**
   * Prefers the original word form over the displayed one.
   */
  private static String wordText(WordItem wordItem) {
    return wordItem.getOriginalWord() != null ? wordItem.getOriginalWord() : wordItem.getWord();
  }

  /**
   * Returns the direction's source language when there is one. Otherwise searches the word in a
   * new dictionary: a hit returns the byte-swapped result, a miss tries each list and returns the
   * language of the first list containing the word, and if nothing matches the default language is
   * returned.
   */
  private int languageId(WordItem wordItem) {
    Direction d = wordItem.getDirection();
    int languageId;
    if (d == null) {
      String word = wordText(wordItem);
      Dictionary dict = launcher.createDictionary();
      languageId = dict.getDefaultLanguage();
      if (word != null && dict != null) {
        int foundLanguage = dict.searchWord(word);
        if (foundLanguage == -1) {
          // look for the word in each of the available lists
          for (Iterator iterator = launcher.getDictManager().getListIds().iterator(); iterator.hasNext();) {
            dict.selectList(((Integer) iterator.next()).intValue());
            if (dict.getWordIndex(word) != -1) {
              return dict.getListLanguage();
            }
          }
        } else {
          return Utils.swapEndian(foundLanguage);
        }
      }
    } else {
      return d.getSourceLanguage().getId();
    }
    return languageId;
  }

  protected final ContentValues buildValues(WordItem wordItem) {
    ContentValues contentvalues = new ContentValues();
    contentvalues.put("word", wordText(wordItem));
    if (!TextUtils.isEmpty(wordItem.getPartOfSpeech())) {
      contentvalues.put("part", wordItem.getPartOfSpeech());
    }
    int languageId = languageId(wordItem);
    // A language of -1 leaves the column out, just as the clause below leaves out that condition.
    if (languageId != -1) {
      contentvalues.put("language", languageId);
    }
    // The time is set on every write and is not part of the row's identity.
    contentvalues.put("time", System.currentTimeMillis());
    return contentvalues;
  }

  protected final String buildWhereClause(WordItem wordItem) {
    // The builder is shared by every call on this instance, so it is emptied first.
    sqlBuilder.delete(0, sqlBuilder.length());
    // Strings are quoted through sqlEscapeString; the language id is an int and is appended as is.
    sqlBuilder.append("word").append(" = ").append(DatabaseUtils.sqlEscapeString(wordText(wordItem)));
    if (!TextUtils.isEmpty(wordItem.getPartOfSpeech())) {
      sqlBuilder.append(" AND ");
      sqlBuilder.append("part").append(" = ").append(DatabaseUtils.sqlEscapeString(wordItem.getPartOfSpeech()));
    }
    int languageId = languageId(wordItem);
    if (languageId != -1) {
      sqlBuilder.append(" AND ");
      sqlBuilder.append("language").append(" = ").append(languageId);
    }
    return sqlBuilder.toString();
  }

}

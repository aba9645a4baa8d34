// Stand-in for the native dictionary engine's interface (com.evrivo.wrappers.engine.IEngine).
package com.evrivo.wrappers.engine;

import android.os.Handler;

import com.evrivo.core.SDCExeption;

/**
 * A dictionary base opened by the engine. It holds directions (a source and a target language);
 * each direction has a headword index list and a search result list. Lists hold entries, and an
 * entry's article is a sequence of blocks {kind, text, target}. Search queries may join
 * alternatives with '|'.
 */
public interface IEngine {

    int SEARCH_WILDCARD = 0;
    int SEARCH_FUZZY = 1;
    int SEARCH_ANAGRAM = 2;
    int SEARCH_FULL_TEXT = 3;
    int SEARCH_SPELLING = 4;

    /**
     * Opens <path>/<name>.sdc, or, with a non-zero offset, the container file at path from that
     * offset on. tempPath is where the engine may keep working files.
     */
    void open(String path, String name, String tempPath, long offset) throws SDCExeption;

    void close();

    /**
     * Searches started with notify post message 4 (arg1 = result index) per result and then 5
     * (arg2 = 0) to this handler.
     */
    void setHandler(Handler handler);

    Handler getHandler();

    int getDirectionCount();

    /**
     * Four-letter language codes, e.g. "engl".
     */
    String getSourceLanguage(int direction);

    String getTargetLanguage(int direction);

    String getDirectionTitle(int direction);

    int getListCount();

    JNIEngine.eWordListType getListType(int list);

    int getListDirection(int list);

    int getIndexList(int direction);

    int getResultList(int direction);

    int getWordCount(int list);

    /**
     * Entry at an index of a list, or -1 when the index is out of range.
     */
    int getEntry(int list, int index);

    String getHeadword(int entry);

    String getPartOfSpeech(int entry);

    int getEntryDirection(int entry);

    /**
     * Index in the list of the first headword at or after the text in dictionary order, or the
     * last index when the text sorts after every headword; -1 for an empty list.
     */
    int findNearest(int list, String text);

    /**
     * Index of the headword equal to the word (ignoring case and diacritics), or -1.
     */
    int findExact(int list, String word);

    int indexOfEntry(int list, int entry);

    /**
     * Fills the result list of the list's direction; returns 0, or -1 for a bad list or query.
     */
    int search(int list, int kind, String query, boolean notify);

    void resetResults(int list);

    void stopSearch();

    String[][] getArticle(int entry);

    boolean hasSound(int direction);

    /**
     * Id of a picture the base holds, or -1.
     */
    int getImageId(String name);

    byte[] getImage(int imageId);

    void setRegistrationLevel(int level);

    boolean register(String key);
}

/*
 * Reads the engine through one current list id: word lookups, searches, morphology-aware matching,
 * article posting and picture info all go through that id. A search that succeeds switches the
 * selection to its direction's result list, and resetSearch returns to the index list. translate
 * resolves a WordItem to an entry and streams its article as messages to the engine's handler.
 * convertWordItem maps result items back to index positions and caches them in the DictManager.
 * Several public methods are plain aliases of one another.
 */
package com.evrivo.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evrivo.core.data.IFavorites;
import com.evrivo.jni.engine.Native;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.wrappers.engine.IEngine;
import com.evrivo.wrappers.engine.JNIEngine;

/**
 * A view of the engine's base with a current word list of its own. List ids are the engine's: a
 * direction's index list id is also its dictionary id; each direction has one result list that
 * its searches fill.
 */
public class Dictionary {

    private final IEngine engine;
    private final DictManager manager;
    private final Morphology morphology;
    /**
     * Volatile, so a change made on one thread is seen by reads on others. It starts at 0, the
     * engine's first list.
     */
    private volatile int list;

    Dictionary(IEngine engine, DictManager manager, Morphology morphology) {
        this.engine = engine;
        this.manager = manager;
        this.morphology = morphology;
    }

    private int direction() {
        // Recomputed from the current list on every call, so it changes whenever the selection
        // does.
        return engine.getListDirection(list);
    }

    private Direction getDirection(int direction) {
        return new Direction(Language.fromName(engine.getSourceLanguage(direction)),
                Language.fromName(engine.getTargetLanguage(direction)));
    }

    /**
     * Makes a list current; an unknown id is ignored.
     */
    public final void selectList(int listId) {
        // Out-of-range ids, including -1 from failed lookups, leave the selection unchanged.
        if (listId >= 0 && listId < engine.getListCount())
            list = listId;
    }

    public final void selectDictionary(int listId) {
        selectList(listId);
    }

    public final void setCurrentList(int listId) {
        selectList(listId);
    }

    public final int getCurrentListIndex() {
        return list;
    }

    public final int getListCount() {
        return engine.getListCount();
    }

    public final WordList getCurrentList() {
        // A new WordList on each call, titled with the current list's direction title.
        return new WordList(engine.getListType(list), engine.getDirectionTitle(direction()));
    }

    public final WordList getTitle() {
        return getCurrentList();
    }

    public final String getName(int color) {
        return getCurrentList().getTitle(color, 1);
    }

    public final JNIEngine.eWordListType getListType() {
        return engine.getListType(list);
    }

    /**
     * The index list of the current list's direction.
     */
    public final int getId() {
        // For a result list this is the index list of that list's direction, which is what lets
        // resetSearch go back to it.
        return engine.getIndexList(direction());
    }

    public final int getDictionaryId() {
        return getId();
    }

    /**
     * Source language id of the first direction.
     */
    public final int getDefaultLanguage() {
        // Direction 0's source language, packed by Utils.fourCharsToInt.
        return Utils.fourCharsToInt(engine.getSourceLanguage(0));
    }

    public final int getListLanguage() {
        return Utils.fourCharsToInt(engine.getSourceLanguage(direction()));
    }

    /**
     * The dictionary id of the direction whose source language is written in the script of the
     * text's first letter, or -1.
     */
    public final int getWordDirection(String text) {
        // Only the first letter decides, and digits and punctuation before it are skipped. Arabic
        // script picks the direction whose source is Language.Arabic's code; a Cyrillic first
        // letter maps to no language and gives -1, as does a text with no letters.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                Character.UnicodeScript script = Character.UnicodeScript.of(text.charAt(i));
                Language language = script == Character.UnicodeScript.ARABIC ? Language.Arabic
                        : script == Character.UnicodeScript.LATIN ? Language.English : null;
                for (int d = 0; language != null && d < engine.getDirectionCount(); d++)
                    if (language.getCode().equals(engine.getSourceLanguage(d)))
                        return engine.getIndexList(d);
                return -1;
            }
        }
        return -1;
    }

    public final int getWordsCount() {
        return engine.getWordCount(list);
    }

    public final int getWordCount() {
        return getWordsCount();
    }

    public final int getResultCount() {
        return getWordsCount();
    }

    private WordItem itemAt(int listId, int index) {
        // A -1 entry from the engine gives a null item instead of an empty one.
        int entry = engine.getEntry(listId, index);
        if (entry == -1)
            return null;
        WordItem item = new WordItem();
        fill(item, entry, listId, index);
        return item;
    }

    private void fill(WordItem item, int entry, int listId, int index) {
        item.setEntry(entry, listId, index, engine.getHeadword(entry), engine.getPartOfSpeech(entry),
                engine.getListType(listId), getDirection(engine.getEntryDirection(entry)));
    }

    /**
     * The word at index of the current list, or (index -1) the word itself: its exact headword,
     * else (exact false) the nearest one. A word the list lacks gives an item with index -1.
     */
    public final WordItem getWordItem(String word, int index, boolean exact) {
        // A non-negative index takes precedence over the word. A null word also comes here, with
        // whatever index was passed.
        if (index >= 0 || word == null)
            return itemAt(list, index);
        // Exact asks for that headword only; nearest gives the closest headword's index in the
        // list.
        int found = exact ? engine.findExact(list, word) : engine.findNearest(list, word);
        if (found != -1)
            return itemAt(list, found);
        WordItem item = new WordItem();
        item.setWord(word);
        // Entry and index -1 with no headword mark the item as not found. The typed word is kept
        // on it.
        item.setEntry(-1, list, -1, null, null, engine.getListType(list), getDirection(direction()));
        return item;
    }

    /**
     * Like getWordItem, but an inflected form the list lacks gives its base form's headword.
     */
    public final WordItem findWordItem(String word, int index, boolean exact) {
        WordItem item = getWordItem(word, index, exact);
        if (item != null && item.getIndex() == -1 && word != null) {
            // Base forms are tried in the morphology's order, and the first that is an exact
            // headword of the current list wins. Without morphology there are none, and the
            // not-found item comes back.
            for (String base : baseForms(direction(), word)) {
                int found = engine.findExact(list, base);
                if (found != -1)
                    return itemAt(list, found);
            }
        }
        return item;
    }

    /**
     * Index of the nearest headword in the current list.
     */
    public final int findWordIndex(String text) {
        return engine.findNearest(list, text);
    }

    /**
     * The index moved into the current list's range; -1 for an empty list.
     */
    public final int getNormalizedIndex(int index) {
        int count = getWordsCount();
        // Clamps into range, so with 10 words an index of 12 gives 9 and -3 gives 0.
        return count == 0 ? -1 : Math.max(0, Math.min(index, count - 1));
    }

    public final boolean isWordAtIndex(int index, String word) {
        // True only when the word's exact index equals index. -1 is rejected without asking the
        // engine.
        return index != -1 && engine.findExact(list, word) == index;
    }

    /**
     * Exact index of the word in the current list, or -1.
     */
    public final int getWordIndex(String word) {
        return engine.findExact(list, word);
    }

    /**
     * Like getWordIndex, but an inflected form finds its base form's headword.
     */
    public final int findWord(String word) {
        WordItem item = findWordItem(word, -1, true);
        return item == null ? -1 : item.getIndex();
    }

    /**
     * The headword a word stands for in its direction's index, or null.
     */
    public final String findLabel(String word) {
        // Looks up in the direction's index list, not the current list, so this still works while
        // a result list is current.
        int indexList = getId();
        int found = engine.findExact(indexList, word);
        // Base forms are consulted only while nothing has been found, so the first match is the
        // one returned.
        for (String base : baseForms(direction(), word))
            if (found == -1)
                found = engine.findExact(indexList, base);
        return found == -1 ? null : engine.getHeadword(engine.getEntry(indexList, found));
    }

    /**
     * Looks the word up in every index list, the current direction's first. Returns the source
     * language of the direction holding it in the engine's byte order (Utils.swapEndian of the
     * language id), or -1.
     */
    public final int searchWord(String word) {
        int count = engine.getDirectionCount();
        for (int i = 0; i < count; i++) {
            // Starts at the current direction and wraps around: with 3 directions and current
            // direction 2, the order is 2, 0, 1.
            int d = (direction() + i) % count;
            if (engine.findExact(engine.getIndexList(d), word) != -1)
                return Utils.swapEndian(Utils.fourCharsToInt(engine.getSourceLanguage(d)));
        }
        return -1;
    }

    /**
     * The entry of a help list whose label this is, or null.
     */
    public final WordItem findHelpItem(String label) {
        // Help lists are tried in list-id order, and the first one holding the label wins.
        for (int helpId : manager.getHelpIds()) {
            int found = engine.findExact(helpId, label);
            if (found != -1)
                return itemAt(helpId, found);
        }
        return null;
    }

    /**
     * Checks that a link target exists: returns wordId when list listId has such an index, else
     * -1. Every navigation type addresses the word by its index.
     */
    public final int navigate(int listId, int wordId, int navigationType) {
        return engine.getEntry(listId, wordId) != -1 ? wordId : -1;
    }

    /**
     * A search result as the word of its direction's index list in the given dictionary; the
     * index it gets there is cached under the result's key.
     */
    public static WordItem convertWordItem(Dictionary dictionary, WordItem item) {
        // Null items, items on a list of type eWordListType_Dictionary and non-articles come back
        // unchanged.
        if (item == null || item.getListType() == JNIEngine.eWordListType.eWordListType_Dictionary || !item.isArticle())
            return item;
        IEngine engine = dictionary.engine;
        // The entry's own direction picks the index list, so the mapping is right even when this
        // dictionary has another direction selected.
        int indexList = engine.getIndexList(engine.getEntryDirection(item.entry));
        int index = engine.indexOfEntry(indexList, item.entry);
        if (index == -1)
            return item;
        WordItem converted = new WordItem(item);
        dictionary.fill(converted, item.entry, indexList, index);
        // Also moves this dictionary onto that index list, a side effect the caller sees.
        dictionary.selectList(indexList);
        // Cached under the original result item's key, not the converted item's.
        dictionary.manager.cachePosition(item.getKey(), index);
        return converted;
    }

    /**
     * Wildcard form of a query for the engine: null when it holds no '?' or '*', else trimmed with
     * runs of '*' joined.
     */
    public final String toWildcardQuery(String query, int dictionaryId) {
        if (query == null || !Utils.hasWildcard(query))
            return null;
        // For example, "  ca**t?  " becomes "ca*t?".
        return query.trim().replaceAll("\\*+", "*");
    }

    /**
     * Runs a search into the result list of the current direction and makes that list current.
     */
    private int search(int kind, String query, boolean notify) {
        // The search runs on the current list. A result of 0 counts as success, and only then does
        // the selection move to the direction's result list.
        int result = engine.search(list, kind, query, notify);
        if (result == 0)
            list = engine.getResultList(direction());
        return result;
    }

    public final int searchWildcard(String query) {
        return search(IEngine.SEARCH_WILDCARD, query, true);
    }

    public final int searchFuzzy(String query) {
        return search(IEngine.SEARCH_FUZZY, query, true);
    }

    public final int searchAnagram(String query) {
        return search(IEngine.SEARCH_ANAGRAM, query, true);
    }

    public final int searchFullText(String query) {
        return search(IEngine.SEARCH_FULL_TEXT, query, true);
    }

    public final int searchSpelling(String query) {
        return search(IEngine.SEARCH_SPELLING, query, true);
    }

    /**
     * Full-text search done before returning; the results are the current list.
     */
    public final void fullTextSearch(String query) {
        // Without notification the search is done before this returns. Both branches end on the
        // direction's result list, an empty one when the engine refused the query.
        if (search(IEngine.SEARCH_FULL_TEXT, query, false) != 0) {
            // A query the engine refuses (a blank one) finds nothing.
            engine.resetResults(list);
            list = engine.getResultList(direction());
        }
    }

    /**
     * Number of articles holding the word (full-text search into the current direction's result
     * list).
     */
    public final int getMatchCount(String word) {
        // A null word or a failed search gives 0, and a successful search leaves the result list
        // current.
        if (word == null || search(IEngine.SEARCH_FULL_TEXT, word, false) != 0)
            return 0;
        return getResultCount();
    }

    /**
     * Empties the current direction's result list and goes back to its index list.
     */
    public final void resetSearch() {
        engine.resetResults(list);
        // getId is read after the reset, from the result list's direction, so the selection lands
        // on the matching index list.
        list = getId();
    }

    public final void stopSearch() {
        engine.stopSearch();
    }

    private String[] baseForms(int direction, String word) {
        // Without morphology, every caller behaves as if the word has no other forms.
        return morphology == null ? new String[0] : morphology.getBaseForms(engine.getSourceLanguage(direction), word);
    }

    /**
     * The first base form of the query that is a headword of the list's direction, or null.
     */
    public final String getBaseForm(String query, int listId) {
        int d = engine.getListDirection(listId);
        for (String base : baseForms(d, query))
            if (engine.findExact(engine.getIndexList(d), base) != -1)
                return base;
        return null;
    }

    public final Object[] getMorphoForms(String query) {
        return baseForms(direction(), query);
    }

    /**
     * Full-text search for the query or any of its forms into the result list of listId's
     * direction.
     */
    public final void applyMorphoForms(int listId, String query, Object[] forms) {
        // Joined with '|': the query "run" with forms ["ran", "running"] gives "run|ran|running".
        StringBuilder alternatives = new StringBuilder(query);
        for (Object form : forms)
            alternatives.append('|').append(form);
        // Selecting first makes the search run in listId's direction. An unknown listId leaves the
        // current list in place.
        selectList(listId);
        search(IEngine.SEARCH_FULL_TEXT, alternatives.toString(), false);
    }

    /**
     * Resolves the item (by entry, index, list position or label/word, in its list) and posts its
     * article to the engine's handler: message 2 arg1 0, message 1 per block, message 2 arg1
     * 65535. An item the base lacks posts message 10 (the wrong-word builder) and 2/65535.
     * Returns whether the entry was found.
     */
    public final boolean translate(WordItem item) {
        // The item's own list wins, and -1 falls back to the current list.
        int listId = item.getListId() >= 0 ? item.getListId() : list;
        int entry = item.entry;
        // A list position is used only when the item has no index and is marked as addressed by
        // position.
        int index = item.getIndex() != -1 ? item.getIndex() : item.isByPosition() ? item.getWordPosition() : -1;
        if (entry == -1 && index != -1) {
            entry = engine.getEntry(listId, index);
        } else if (entry == -1) {
            String word = item.getLabel() != null ? item.getLabel() : item.getWord();
            // A fresh dictionary does the word lookup, so this dictionary's selection is left as
            // it was.
            Dictionary lookup = manager.newDictionary();
            lookup.selectList(listId);
            WordItem found = word == null ? null : lookup.findWordItem(word, -1, true);
            if (found != null && found.isArticle()) {
                entry = found.entry;
                listId = found.getListId();
                index = found.getIndex();
            }
        }
        Handler handler = engine.getHandler();
        if (entry == -1) {
            if (handler != null) {
                Message.obtain(handler, 10).sendToTarget();
                Message.obtain(handler, 2, 65535, 0).sendToTarget();
            }
            return false;
        }
        // Only an item that came in without an entry is filled in. When no index is known,
        // indexOfEntry finds the entry's position in the list.
        if (item.entry == -1)
            fill(item, entry, listId, index != -1 ? index : engine.indexOfEntry(listId, entry));
        String[][] blocks = engine.getArticle(entry);
        // Element 0 of a block is its kind, and any "hidden" block marks the item.
        for (String[] block : blocks)
            item.hiddenContent |= block[0].equals("hidden");
        // With no handler nothing is posted, but the entry still counts as found.
        if (handler != null) {
            Message.obtain(handler, 2, 0, 0).sendToTarget();
            for (String[] block : blocks)
                Message.obtain(handler, 1, BaseBlockAbstract.create(block[0], block[1], block[2])).sendToTarget();
            Message.obtain(handler, 2, 65535, 0).sendToTarget();
        }
        return true;
    }

    /**
     * Whether the base has sound, in any direction.
     */
    public final boolean hasSound() {
        // Stops at the first direction that has sound.
        for (int d = 0; d < engine.getDirectionCount(); d++)
            if (engine.hasSound(d))
                return true;
        return false;
    }

    /**
     * Id of a picture an article's image block names, or -1.
     */
    public final int getImageId(String name) {
        return engine.getImageId(name);
    }

    public final byte[] getImage(int imageId) {
        return engine.getImage(imageId);
    }

    /**
     * Format and size of a picture, or null when the base has no such picture.
     */
    public final ImageInfo getImageInfo(int imageId) {
        byte[] data = engine.getImage(imageId);
        // The whole picture is read just to parse its header for format and size.
        return data == null ? null : new ImageInfo(data);
    }

    public final boolean canAddToFavorites(WordItem item) {
        return item != null && item.isArticle() && !item.isSystemItem();
    }

    /**
     * Files the item at the favourites' top level through the activity.
     */
    public final void addToFavorites(Activity activity, WordItem item) {
        // Nothing happens when the item cannot be filed or the activity does not implement
        // IFavorites.
        if (canAddToFavorites(item) && activity instanceof IFavorites)
            ((IFavorites) activity).addToFolder(activity, item, -1);
    }

    public final void setRegistrationLevel(int level) {
        engine.setRegistrationLevel(level);
    }

    public final boolean register(String key) {
        return engine.register(key);
    }

    public final boolean checkSerial(String serial) {
        // A null serial fails without calling the native check.
        return serial != null && Native.isSerialCorrect(serial);
    }

    /**
     * Format and size of a picture of the base, read from its header.
     */
    public static class ImageInfo {

        public final ImageType type;
        public final int width;
        public final int height;

        ImageInfo(byte[] data) {
            // Any other data, or data too short for its header, keeps UNKNOWN at 0 by 0.
            ImageType t = ImageType.UNKNOWN;
            int w = 0, h = 0;
            // A PNG needs 24 bytes to reach the height field. Byte 0 is masked because 0x89 is
            // negative as a signed Java byte.
            if (data != null && data.length >= 24 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
                // PNG: IHDR holds big-endian width and height at offsets 16 and 20.
                t = ImageType.PNG;
                // Each byte is masked with 0xff before shifting, so sign extension does not spill
                // into the higher bits.
                w = ((data[16] & 0xff) << 24) | ((data[17] & 0xff) << 16) | ((data[18] & 0xff) << 8) | (data[19] & 0xff);
                h = ((data[20] & 0xff) << 24) | ((data[21] & 0xff) << 16) | ((data[22] & 0xff) << 8) | (data[23] & 0xff);
            } else if (data != null && data.length >= 10 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
                // GIF: little-endian width and height at offsets 6 and 8.
                t = ImageType.GIF;
                // A GIF needs 10 bytes; for example, bytes 6 and 7 holding 0x40 and 0x01 give a
                // width of 0x0140 = 320.
                w = (data[6] & 0xff) | ((data[7] & 0xff) << 8);
                h = (data[8] & 0xff) | ((data[9] & 0xff) << 8);
            }
            type = t;
            width = w;
            height = h;
        }

        /**
         * Picture formats the app can size.
         */
        public enum ImageType {
            PNG, GIF, UNKNOWN
        }
    }

    /**
     * One word list of the engine: its type and the title of its direction. Titles are plain text;
     * the engine's titles carry no colour, so the colour and style arguments leave them unchanged.
     */
    public static class WordList {

        private final JNIEngine.eWordListType type;
        private final String title;

        WordList(JNIEngine.eWordListType type, String title) {
            this.type = type;
            this.title = title;
        }

        public final JNIEngine.eWordListType getType() {
            return type;
        }

        public final String getTitle(int color, int style) {
            return title;
        }

        public final String getText(int color, int style) {
            return title;
        }
    }
}

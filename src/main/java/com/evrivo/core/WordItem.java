/*
 * A value object passed between lists, history and article rendering, serializable together with
 * its Direction. It starts unresolved, with index, list, position and entry all -1. setEntry binds
 * it to a base entry, and the copy constructor and sameEntry let History keep frozen snapshots.
 */
package com.evrivo.core;


import com.evrivo.wrappers.engine.JNIEngine;
import java.io.Serializable;

/**
 * A word of a dictionary list and, once resolved, the base entry it opens. index is the word's
 * place in list listId (-1: not in the list); entry is the engine's entry (-1: none).
 */
public class WordItem implements Serializable {

    private String word;
    private String label;
    private String originalWord;
    private String partOfSpeech;
    private String query;
    private String brandInfo;
    /**
     * index, listId, position and entry use -1 for unset; isArticle and getWordPosition test
     * against that value.
     */
    private int index = -1;
    private int listId = -1;
    private int position = -1;
    /**
     * entry, readOnly and hiddenContent have package access, so other classes in this package set
     * them directly.
     */
    int entry = -1;
    private JNIEngine.eWordListType listType = JNIEngine.eWordListType.eWordListType_Dictionary;
    /**
     * Stays null until the first setEntry; later calls keep the first list type here.
     */
    private JNIEngine.eWordListType originListType;
    private Direction direction;
    private boolean byPosition;
    boolean readOnly;
    private boolean soundAvailable;
    private boolean additional;
    boolean hiddenContent;
    private boolean fullTextResult;
    private boolean highlighted;

    public WordItem() {
    }

    /**
     * A writable copy.
     */
    public WordItem(WordItem other) {
        // readOnly is not copied, so the copy is writable even when made from a read-only item;
        // the Direction object is shared, not duplicated.
        word = other.word;
        label = other.label;
        originalWord = other.originalWord;
        partOfSpeech = other.partOfSpeech;
        query = other.query;
        brandInfo = other.brandInfo;
        index = other.index;
        listId = other.listId;
        position = other.position;
        entry = other.entry;
        listType = other.listType;
        originListType = other.originListType;
        direction = other.direction;
        byPosition = other.byPosition;
        soundAvailable = other.soundAvailable;
        additional = other.additional;
        hiddenContent = other.hiddenContent;
        fullTextResult = other.fullTextResult;
        highlighted = other.highlighted;
    }

    /**
     * Fills the item from an engine entry at an index of a list.
     */
    final void setEntry(int entry, int listId, int index, String headword, String partOfSpeech,
            JNIEngine.eWordListType listType, Direction direction) {
        this.entry = entry;
        this.listId = listId;
        this.index = index;
        this.originalWord = headword;
        // A word set earlier is kept, and only an item with no word takes the headword, whereas
        // originalWord always takes it.
        if (word == null)
            word = headword;
        this.partOfSpeech = partOfSpeech;
        // Only the first resolution fixes the origin type, so resolving the item again into
        // another list keeps where it first came from.
        if (originListType == null)
            originListType = listType;
        this.listType = listType;
        this.direction = direction;
    }

    final boolean sameEntry(WordItem other) {
        // All four must agree: two items on the same entry but with different words or indexes
        // count as different.
        return entry == other.entry && listId == other.listId && index == other.index
                && (word == null ? other.word == null : word.equals(other.word));
    }

    /**
     * Clears what the previous rendering of the article found.
     */
    public final void prepare() {
        hiddenContent = false;
    }

    public final String getWord() {
        return word;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * The headword exactly as the base holds it, once the item is resolved.
     */
    public final String getOriginalWord() {
        return originalWord;
    }

    public final String getPartOfSpeech() {
        return partOfSpeech;
    }

    public final void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the same value as getIndex.
     */
    public final int getWordIndex() {
        return index;
    }

    public final int getListId() {
        return listId;
    }

    public final void setListId(int listId) {
        this.listId = listId;
    }

    /**
     * Returns the same value as getListId.
     */
    public final int getListNumber() {
        return listId;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * The list position the item was addressed by, else its index.
     */
    public final int getWordPosition() {
        // Example: after setPosition(7) this gives 7 whatever the index is; with position unset
        // (-1) and index 12, it gives 12.
        return position != -1 ? position : index;
    }

    public final void setByPosition(boolean byPosition) {
        this.byPosition = byPosition;
    }

    public final boolean isByPosition() {
        return byPosition;
    }

    public final JNIEngine.eWordListType getListType() {
        return listType;
    }

    /**
     * The type of the list the item first came from (before convertWordItem moved it to an
     * index list).
     */
    public final JNIEngine.eWordListType getOriginListType() {
        // Before any setEntry, this falls back to the current list type, which starts as
        // eWordListType_Dictionary.
        return originListType != null ? originListType : listType;
    }

    public final Direction getDirection() {
        return direction;
    }

    public final boolean isArticle() {
        return entry != -1;
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final boolean isSystemItem() {
        return listType == JNIEngine.eWordListType.eWordListType_Hidden;
    }

    public final boolean isExcludedFromHistory() {
        // True for items of the hidden list and for items whose entry is -1.
        return isSystemItem() || !isArticle();
    }

    public final boolean hasHiddenContent() {
        return hiddenContent;
    }

    public final boolean isSoundAvailable() {
        return soundAvailable;
    }

    public final void setSoundAvailable(boolean soundAvailable) {
        this.soundAvailable = soundAvailable;
    }

    public final void setAdditional(boolean additional) {
        this.additional = additional;
    }

    public final String getQuery() {
        return query;
    }

    public final void setSearchQuery(String query) {
        this.query = query;
    }

    /**
     * Cache key of a search result: list, query and word.
     */
    public final String getKey() {
        // Example: list 3, query "run" and word "running" give those three parts joined by
        // newlines; an unset query appears as the text "null".
        return listId + "\n" + query + "\n" + word;
    }

    public final void setFullTextResult(boolean fullTextResult) {
        this.fullTextResult = fullTextResult;
    }

    /**
     * The article highlights the search query.
     */
    public final void markFullText() {
        // With no query set, the highlight stays off even after this call.
        highlighted = query != null;
    }

    public final void resetHighlight() {
        highlighted = false;
    }

    public final void setBrandInfo(String brandInfo) {
        this.brandInfo = brandInfo;
    }

    @Override
    public String toString() {
        // Returns null for an item with no word.
        return word;
    }
}

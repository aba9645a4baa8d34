/*
 * A stack of viewed entries whose methods all lock the instance: add pushes at index 0, and
 * truncate drops the newest ones.
 */
package com.evrivo.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries viewed, newest first: index 0 is the latest. Items are kept as read-only copies, so a
 * caller changing its item does not change the history.
 */
public class History {

    private final List<WordItem> items = new ArrayList<WordItem>();

    /**
     * Records the item as the newest entry unless it is the newest already.
     */
    public final synchronized void add(WordItem item) {
        // Only the newest entry is compared, so an item seen earlier is pushed again as a
        // duplicate.
        if (item == null || (!items.isEmpty() && items.get(0).sameEntry(item)))
            return;
        WordItem copy = new WordItem(item);
        copy.readOnly = true;
        items.add(0, copy);
    }

    public final synchronized WordItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public final synchronized int size() {
        return items.size();
    }

    /**
     * Drops the entries newer than position.
     */
    public final synchronized void truncate(int position) {
        // The bound is clamped to 0..size: with five entries, truncate(2) removes indices 0 and 1,
        // truncate(9) empties the list and a negative position removes nothing.
        items.subList(0, Math.max(0, Math.min(position, items.size()))).clear();
    }

    /**
     * Starts over after the dictionaries are (re)loaded: the entries point into the lists of the
     * previous base.
     */
    public final synchronized void restore() {
        items.clear();
    }
}

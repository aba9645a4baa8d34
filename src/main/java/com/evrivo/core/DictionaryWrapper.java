/*
 * Pairs two dictionaries from one DictManager. current moves between directions and between a
 * direction's index and result lists. alternate is re-aimed at current's index list each time it
 * is fetched. Direction order and the pairing of index with result lists both come from positions
 * in the manager's id lists.
 */
package com.evrivo.core;

import java.util.List;

/**
 * The dictionary tab's dictionaries: the current one, whose direction the tab switches, and an
 * alternate one that stays on the current direction's index list.
 */
public class DictionaryWrapper {

    private final DictManager manager;
    private final Dictionary current;
    private final Dictionary alternate;

    public DictionaryWrapper(DictManager manager) {
        this.manager = manager;
        current = manager.newDictionary();
        // Starts on the index list of the main dictionary's direction, even when the main
        // dictionary has a result list selected.
        current.selectDictionary(manager.getMainDictionary().getId());
        alternate = manager.newDictionary();
    }

    public final Dictionary getCurrent() {
        return current;
    }

    public final Dictionary getAlternate() {
        // Re-selected on every call, so it follows current after switches.
        alternate.selectDictionary(current.getId());
        return alternate;
    }

    public final boolean hasSeveral() {
        return manager.getDictionaries().size() > 1;
    }

    /**
     * Moves the current dictionary to the next direction's index list.
     */
    public final void switchToNext() {
        List<Integer> ids = manager.getDictionaryIds();
        // Wraps around: with ids [0, 3], current 3 moves to 0. With a single direction it stays
        // where it is.
        current.selectDictionary(ids.get((ids.indexOf(current.getId()) + 1) % ids.size()));
    }

    /**
     * Back to the current direction's index list.
     */
    public final void reset() {
        current.selectDictionary(current.getId());
    }

    /**
     * Shows the current direction's search result list, where the next search puts its results.
     */
    public final void refreshList() {
        // Result lists and dictionary ids share positions per direction, so the current id's
        // position picks the same direction's result list.
        current.selectList(manager.getSearchLists().get(manager.getDictionaryIds().indexOf(current.getId())));
    }
}

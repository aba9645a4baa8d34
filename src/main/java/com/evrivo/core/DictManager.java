/*
 * Owns an opened base's two engines and its optional morphology, and creates every Dictionary on
 * the primary engine. Three shared dictionaries are created up front; each one keeps its own
 * selection. The list-id helpers walk the primary engine's directions in order, so position d in
 * each returned list is direction d. A position cache maps result keys to index positions;
 * Dictionary.convertWordItem fills it. close shuts the engines and morphology, so no dictionary of
 * this manager can be used afterwards.
 */
package com.evrivo.core;

import android.content.Context;

import com.evrivo.wrappers.engine.IEngine;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The opened base: its engines, morphology and the app's shared dictionaries. All dictionaries
 * read the primary engine, so a search made through one shows in the others' result lists.
 */
public class DictManager {

    /**
     * Every Dictionary made here reads this engine. The secondary engine is only held, handed out
     * and closed by this class.
     */
    private final IEngine primaryEngine;
    private final IEngine secondaryEngine;
    private final Morphology morphology;
    private final Context context;
    private final Dictionary mainDictionary;
    private final Dictionary searchDictionary;
    private final Dictionary defaultDictionary;
    /**
     * Maps a result's key to its index position. Both accessors synchronize on the manager.
     */
    private final Map<String, Integer> cachedPositions = new HashMap<String, Integer>();

    public DictManager(IEngine primaryEngine, IEngine secondaryEngine, Morphology morphology, Context context) {
        this.primaryEngine = primaryEngine;
        this.secondaryEngine = secondaryEngine;
        this.morphology = morphology;
        this.context = context;
        // Each dictionary starts with no list selected, which means list 0, until something
        // selects one.
        mainDictionary = newDictionary();
        searchDictionary = newDictionary();
        defaultDictionary = newDictionary();
    }

    /**
     * A dictionary with a selection of its own, on the first direction's index.
     */
    public final Dictionary newDictionary() {
        return new Dictionary(primaryEngine, this, morphology);
    }

    public final Dictionary getMainDictionary() {
        return mainDictionary;
    }

    public final Dictionary getSearchDictionary() {
        return searchDictionary;
    }

    public final Dictionary getDefaultDictionary() {
        return defaultDictionary;
    }

    public final IEngine getPrimaryEngine() {
        return primaryEngine;
    }

    public final IEngine getSecondaryEngine() {
        return secondaryEngine;
    }

    /**
     * The directions of the base, in list order.
     */
    public final List<Direction> getDictionaries() {
        // A new list on every call, with one Direction for each direction index d, so its
        // positions match the engine's direction indices.
        List<Direction> directions = new ArrayList<Direction>();
        for (int d = 0; d < primaryEngine.getDirectionCount(); d++)
            directions.add(new Direction(Language.fromName(primaryEngine.getSourceLanguage(d)),
                    Language.fromName(primaryEngine.getTargetLanguage(d))));
        return directions;
    }

    /**
     * Ids of the directions' index lists, which are also the dictionary ids.
     */
    public final List<Integer> getDictionaryIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (int d = 0; d < primaryEngine.getDirectionCount(); d++)
            ids.add(primaryEngine.getIndexList(d));
        return ids;
    }

    /**
     * The same ids as getDictionaryIds.
     */
    public final List<Integer> getIndexLists() {
        return getDictionaryIds();
    }

    /**
     * Ids of the directions' search result lists.
     */
    public final List<Integer> getSearchLists() {
        List<Integer> ids = new ArrayList<Integer>();
        for (int d = 0; d < primaryEngine.getDirectionCount(); d++)
            ids.add(primaryEngine.getResultList(d));
        return ids;
    }

    /**
     * Ids of every list of the base.
     */
    public final List<Integer> getListIds() {
        List<Integer> ids = new ArrayList<Integer>();
        // List ids run from 0 to getListCount()-1, so a base with 5 lists gives [0, 1, 2, 3, 4].
        for (int i = 0; i < primaryEngine.getListCount(); i++)
            ids.add(i);
        return ids;
    }

    /**
     * Ids of the engine's help lists.
     */
    public final List<Integer> getHelpIds() {
        List<Integer> ids = new ArrayList<Integer>();
        // Scans every list and keeps those of help type, in id order.
        for (int i = 0; i < primaryEngine.getListCount(); i++)
            if (primaryEngine.getListType(i) == JNIEngine.eWordListType.eWordListType_Help)
                ids.add(i);
        return ids;
    }

    public final int findIndexById(int id) {
        // Returns the id itself when it is some direction's index list, else -1. With index lists
        // [0, 3], 3 gives 3 and 7 gives -1.
        return getDictionaryIds().contains(id) ? id : -1;
    }

    public final int findIndexByDirection(Direction direction) {
        int d = getDictionaries().indexOf(direction);
        // A direction's position in getDictionaries is its engine direction index, which then maps
        // to that direction's index list.
        return d == -1 ? -1 : primaryEngine.getIndexList(d);
    }

    /**
     * Selects in the dictionary the first of the lists whose dictionary id is dictionaryId and
     * returns it, or -1.
     */
    public static int findListIndex(Dictionary dictionary, int dictionaryId, List<Integer> lists) {
        // Changes the dictionary's selection as a side effect. It stays on the matching list, or
        // on the last valid list tried when none matches.
        for (int listId : lists) {
            dictionary.selectList(listId);
            if (dictionary.getDictionaryId() == dictionaryId)
                return listId;
        }
        return -1;
    }

    final synchronized void cachePosition(String key, int position) {
        cachedPositions.put(key, position);
    }

    public final synchronized Integer findCachedPosition(String key) {
        return cachedPositions.get(key);
    }

    public final void close() {
        // Both engines are closed; the morphology only when the base has one.
        primaryEngine.close();
        secondaryEngine.close();
        if (morphology != null)
            morphology.close();
    }
}

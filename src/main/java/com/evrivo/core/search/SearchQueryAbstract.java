/*
 * Holds one search request (query text, search kind and target dictionary) and the result count it
 * eventually receives. Subclasses decide how a result is reported by implementing onResult, which
 * setResultCount calls after storing the count.
 */
package com.evrivo.core.search;

/**
 * A search the Launcher's handler runs (message 3) on the dictionary dictionaryId names.
 */
public abstract class SearchQueryAbstract {

    public enum SearchType {
        WILL_CARD, FUZZY, ANAGRAM, FULL_TEXT, SPELLING
    }

    public final String query;
    public final SearchType type;
    public final int dictionaryId;
    private boolean finished;
    /**
     * -1 means no result has been stored yet.
     */
    private int resultCount = -1;

    protected SearchQueryAbstract(String query, SearchType type, int dictionaryId) {
        this.query = query;
        this.type = type;
        this.dictionaryId = dictionaryId;
    }

    public final synchronized void finish() {
        finished = true;
    }

    /**
     * Stores the search's result code and reports it.
     */
    public final void setResultCount(int resultCount) {
        synchronized (this) {
            this.resultCount = resultCount;
        }
        // Runs after the lock is released, so the subclass callback never holds this query's
        // monitor.
        onResult(resultCount);
    }

    protected abstract void onResult(int resultCount);
}

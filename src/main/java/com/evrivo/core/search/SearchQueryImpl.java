/*
 * Forwards a search query's start and result to one ISearch listener. Attaching a listener reports
 * the start at once, and results go to whichever listener is attached at the moment they arrive.
 */
package com.evrivo.core.search;

import com.evrivo.core.ISearch;

/**
 * A search query that reports its result to a listener.
 */
public class SearchQueryImpl extends SearchQueryAbstract {

    private ISearch listener;

    public SearchQueryImpl(String query, SearchType type, int dictionaryId) {
        super(query, type, dictionaryId);
    }

    public final synchronized void setListener(ISearch listener) {
        this.listener = listener;
        // Passing null detaches the listener without a start notice, and later results are then
        // dropped.
        if (listener != null)
            listener.onSearchStart();
    }

    @Override
    protected void onResult(int resultCount) {
        ISearch target;
        synchronized (this) {
            // The listener is read under the lock but called outside it, so a listener swap during
            // the callback cannot block on it.
            target = listener;
        }
        if (target != null)
            target.onSearchResult(resultCount);
    }
}

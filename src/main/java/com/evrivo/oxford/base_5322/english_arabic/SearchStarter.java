/*
 * Runnable that starts a wildcard search for its query in the current dictionary: refreshes the
 * list wrapper, then runs one SearchQueryImpl on a fresh SearchTask.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.core.search.SearchQueryImpl;

final class SearchStarter implements Runnable {

    /**
     * Not set by the constructor; it must be assigned before run, which passes it straight into
     * the query.
     */
    String query;
    final DictionaryActivity activity;

    SearchStarter(DictionaryActivity activity) {
        this(activity, (byte) 0);
    }

    private SearchStarter(DictionaryActivity activity, byte filler) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dictionaryWrapper.refreshList();
        final SearchQueryAbstract[] searchQuery = new SearchQueryAbstract[]
            {
                    new SearchQueryImpl(query, SearchQueryAbstract.SearchType.WILL_CARD,
                                activity.getCurrentDictionary().getId())
            };

        // A new task is made on each run because an AsyncTask instance can execute only once.
        final SearchTask searchTask = new SearchTask(activity);
        searchTask.execute(searchQuery);
    }
}

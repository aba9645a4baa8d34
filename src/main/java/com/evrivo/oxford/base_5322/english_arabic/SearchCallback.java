/*
 * Search listener that, when the result arrives, detaches itself from the query and passes the
 * status code to SearchResultRunnable on the UI thread.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.ISearch;
import com.evrivo.core.search.SearchQueryImpl;

final class SearchCallback implements ISearch {

    final SearchQueryImpl searchQuery;
    final SearchTask task;

    SearchCallback(SearchTask task, SearchQueryImpl searchQuery) {
        this.task = task;
        this.searchQuery = searchQuery;
    }

    @Override
    public final void onSearchStart() {
    }

    @Override
    public final void onSearchResult(int statusCode) {
        searchQuery.setListener(null);
        // The search is started from doInBackground, so the result is moved to the UI thread
        // before dialogs or lists are touched.
        task.activity.runOnUiThread(new SearchResultRunnable(this, statusCode));
    }
}

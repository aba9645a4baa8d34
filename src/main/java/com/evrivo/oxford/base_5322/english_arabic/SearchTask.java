/*
 * AsyncTask that shows a searching dialog and clears the list on the UI thread, then in the
 * background attaches a SearchCallback to the first query and hands it to the activity's launcher.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.core.search.SearchQueryImpl;

final class SearchTask extends AsyncTask {

    ProgressDialog progressDialog;

    final DictionaryActivity activity;

    SearchTask(DictionaryActivity activity) {
        this(activity, (byte) 0);
    }

    private SearchTask(DictionaryActivity activity, byte filler) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        final SearchQueryAbstract[] words = (SearchQueryAbstract[]) params;

        // An empty array starts nothing and returns null; only the first query is searched, and it
        // must be a SearchQueryImpl or the cast fails.
        if (words.length > 0) {
            SearchQueryImpl searchQuery = (SearchQueryImpl) words[0];
            searchQuery.setListener(new SearchCallback(this, searchQuery));
            activity.launcher.search(words[0]);
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        if (!activity.isFinishing()) {
            // The indeterminate, non-cancelable dialog is shown on the parent activity and skipped
            // when the activity is finishing, which leaves progressDialog null.
            progressDialog = ProgressDialog.show(activity.getParent(), null, activity.getString(R.string.MESSAGE_SEARCHING), true, false);
        }

        // Clearing the adapter empties the list before any results arrive.
        activity.listView.setAdapter(null);
    }
}

/*
 * Runs on the UI thread after a search: closes the progress dialog if it is still visible, then
 * shows either the prefix results or a not-found view for the current dictionary.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.Dictionary;

final class SearchResultRunnable implements Runnable {

    final int statusCode;
    final SearchCallback callback;

    SearchResultRunnable(SearchCallback callback, int statusCode) {
        this.callback = callback;
        this.statusCode = statusCode;
    }

    @Override
    public final void run() {
        SearchTask task = callback.task;
        // The dialog is null when the activity was already finishing in onPreExecute, and it is
        // not dismissed on a finishing activity.
        if (task.progressDialog != null && task.progressDialog.isShowing() && !task.activity.isFinishing()) {
            task.progressDialog.dismiss();
        }
        Dictionary dictionary = task.activity.getCurrentDictionary();
        // Results are shown only for a successful search that found words
        if (statusCode == 0 && dictionary.getWordsCount() > 0) {
            task.activity.showPrefixResults(dictionary);
        } else {
            task.activity.showNotFound(dictionary);
        }
    }
}

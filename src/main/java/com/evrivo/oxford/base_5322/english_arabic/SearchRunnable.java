/*
 * Runnable that scrolls the dictionary list to the stored query by handing it to the activity's
 * scrollListener.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class SearchRunnable implements Runnable {

    final DictionaryActivity activity;
    final String query;

    SearchRunnable(DictionaryActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        activity.scrollListener.scrollToWord(query);
    }
}

/*
 * Reacts only when the user starts dragging the word list with a finger, and leaves the per-frame
 * scroll callback empty.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.widget.AbsListView;

final class DictionaryScrollListener implements AbsListView.OnScrollListener {

    final DictionaryActivity activity;

    DictionaryScrollListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fling and idle states are ignored; only SCROLL_STATE_TOUCH_SCROLL rebinds the activity's
        // search field through bindSearchText.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            activity.bindSearchText(activity.searchEditText);
        }
    }
}

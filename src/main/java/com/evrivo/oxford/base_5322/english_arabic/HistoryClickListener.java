/*
 * Click handler that marks the dictionary activity as needing a save and opens the history screen
 * as a child of the parent tab group.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.view.View;

final class HistoryClickListener implements View.OnClickListener {

    final DictionaryActivity activity;

    HistoryClickListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The parent must be a TabGroupActivity, or the cast below fails.
        activity.needsSave = true;

        ((TabGroupActivity) activity.getParent())
            .startChildActivity("history", new Intent(activity, HistoryActivity.class));
    }
}

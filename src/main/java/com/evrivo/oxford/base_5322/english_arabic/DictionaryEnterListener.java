package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.EditTextController;

final class DictionaryEnterListener implements EditTextController.OnEnterListener {

    final DictionaryActivity activity;

    DictionaryEnterListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEnter() {
        // The Enter key in the search field opens the article of the typed word.
        activity.onSearchAction();
    }
}

/*
 * On a click, toggles the activity's mode and then reruns the search for the current text, so the
 * results follow the new mode.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.View;

final class DictionaryClickListener implements View.OnClickListener {

    final DictionaryActivity activity;

    DictionaryClickListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleMode();
        activity.searchCurrentText();
    }
}

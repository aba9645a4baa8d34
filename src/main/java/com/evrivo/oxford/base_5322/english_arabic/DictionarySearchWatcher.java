/*
 * Keeps a search field's trailing clear icon in step with its contents and runs a search on every
 * edit, including an empty string when the field is cleared. Only afterTextChanged does work; the
 * other two callbacks are empty.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.text.Editable;
import android.text.TextWatcher;

final class DictionarySearchWatcher implements TextWatcher {
    final DictionaryActivity activity;

     DictionarySearchWatcher(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String s = editable.toString();
        // the clear icon is shown only while the field holds text
        if (s.length() == 0) {
            // Index 2 of getCompoundDrawables is the right-hand drawable; checking it first avoids
            // resetting drawables that are already in the wanted state.
            if (activity.searchEditText.getCompoundDrawables()[2] != null) {
                activity.searchEditText.setCompoundDrawables(null, null, null, null);
            }
        } else if (activity.searchEditText.getCompoundDrawables()[2] == null) {
            activity.searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_notification_clear_all, 0);
        }
        activity.search(s);
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}

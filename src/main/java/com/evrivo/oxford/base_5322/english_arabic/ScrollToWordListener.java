/*
 * Scrolls the dictionary list to a word by looking up its index in the current dictionary and
 * selecting that row; null or unknown words do nothing.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.IScrollToWord;

final class ScrollToWordListener implements IScrollToWord {

    final DictionaryActivity activity;

    ScrollToWordListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void scrollToWord(final String lowerCaseOriginString) {
        if (lowerCaseOriginString == null) {
            return;
        }

        int itemIndex = activity.getCurrentDictionary().findWordIndex(lowerCaseOriginString);
        // -1 from findWordIndex means the word is absent, so the list keeps its position.
        if (itemIndex == -1) {
            return;
        }
        activity.listView.setSelection(itemIndex);
    }
}

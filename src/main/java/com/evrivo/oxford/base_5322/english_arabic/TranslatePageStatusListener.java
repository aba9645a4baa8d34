package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;

/**
 * Relays page load events to the activity: the buttons are disabled when a page starts and reset
 * when the page is cleared for the next entry.
 */
final class TranslatePageStatusListener implements TranslateActivity.OnPageStatus {

    final TranslateActivity activity;

    TranslatePageStatusListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted() {
        TranslateActivity.disableButtons(activity);
    }

    @Override
    public final void onWordLoaded(WordItem wordItem) {
        // The view is tagged with the loaded word before the word is refreshed.
        activity.translator.getWebView().setTag(wordItem);
        activity.refreshWord();

        // Hardware acceleration is turned off for the current web view after every word load.
        Utils.disableHardwareAcceleration(activity.getCurrentWebView());
    }

    @Override
    public final void onPageFinished() {
        activity.resetButtons();
    }
}

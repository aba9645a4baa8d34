package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;

/**
 * Relays page load events to the activity; the progress bar is toggled on both start and finish.
 */
final class TranslatePageStatusListener implements TranslateActivity.OnPageStatus {

    final TranslateActivity activity;

    TranslatePageStatusListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted() {
        activity.showOrHideProgressBar();
    }

    @Override
    public final void onWordLoaded(WordItem wordItem) {
        // The view is tagged with the loaded word before the word is refreshed.
        activity.translator.getView().setTag(wordItem);
        activity.refreshWord();

        // Hardware acceleration is turned off for the current web view after every word load.
        Utils.disableHardwareAcceleration(activity.getCurrentWebView());
    }

    @Override
    public final void onPageFinished() {
        activity.showOrHideProgressBar();
    }
}

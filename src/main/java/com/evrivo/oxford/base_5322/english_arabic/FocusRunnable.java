/*
 * Runnable that, when run, requests input focus for the WebView held by the activity's translator.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class FocusRunnable implements Runnable {

    final TranslateActivity activity;

    FocusRunnable(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.translator.getWebView().requestFocus();
    }
}

/*
 * JavaScript bridge that stores the page's hide-elements flag on the activity and posts a runnable
 * to apply it through the handler.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.webkit.JavascriptInterface;

final class HideElementsBridge {

    final TranslateActivity activity;

    HideElementsBridge(TranslateActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final void hasHideElements(String flag) {
        // Only the exact text true sets the flag; any other value clears it.
        activity.favoritesHidden = flag.equals("true");
        activity.handler.post(new HideElementsRunnable(this));
    }
}

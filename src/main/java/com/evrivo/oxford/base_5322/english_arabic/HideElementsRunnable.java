/*
 * Runnable posted by the bridge that passes favoritesHidden to refreshToggleVisibility, reading
 * the flag when it runs rather than when it was posted.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class HideElementsRunnable implements Runnable {

    final HideElementsBridge bridge;

    HideElementsRunnable(HideElementsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        TranslateActivity.refreshToggleVisibility(bridge.activity, bridge.activity.favoritesHidden);
    }
}

/*
 * Wraps the tab activity's initTabs call as a Runnable, so tab setup can be scheduled to run
 * later.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class EvriVoTabRunnable implements Runnable {
    final EvriVoTabActivity activity;

     EvriVoTabRunnable(EvriVoTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.initTabs();
    }
}

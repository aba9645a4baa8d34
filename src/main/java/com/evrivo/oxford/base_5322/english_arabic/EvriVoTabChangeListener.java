/*
 * On every tab switch, resets the tab activity's current activity if it is a GroupActivityImpl,
 * then clears ModernFavoritesActivity's restore flag through the tab activity.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.widget.TabHost;

final class EvriVoTabChangeListener implements TabHost.OnTabChangeListener {
    final EvriVoTabActivity activity;

     EvriVoTabChangeListener(EvriVoTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String s) {
        if (activity.getCurrentActivity() instanceof GroupActivityImpl) {
            ((GroupActivityImpl)activity.getCurrentActivity()).resetGroup();
        }
        ModernFavoritesActivity.setRestoreFlag(activity, false);
    }
}

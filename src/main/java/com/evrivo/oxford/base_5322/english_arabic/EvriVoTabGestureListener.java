/*
 * Turns a single tap detected on a tab into EvriVoTabActivity.onTabClick, passing the tab view the
 * detector last recorded.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.MotionEvent;

import com.evrivo.core.TabGestureListener;

final class EvriVoTabGestureListener extends TabGestureListener {
    final EvriVoTabActivity activity;

     EvriVoTabGestureListener(EvriVoTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent) {
        EvriVoTabActivity.onTabClick(activity, getDetector().getTabView());
        // Returning false reports the tap as not consumed.
        return false;
    }
}

/*
 * Feeds each touch on a tab view into the shared gesture detector, recording the touched view
 * first so a later single tap reports that tab. Returning false leaves the event unconsumed.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.MotionEvent;
import android.view.View;

final class EvriVoTabTouchListener implements android.view.View.OnTouchListener {
    final EvriVoTabActivity activity;

    final EvriVoTabActivity.TabGestureDetector detector;

     EvriVoTabTouchListener(EvriVoTabActivity activity, EvriVoTabActivity.TabGestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        detector.setTabView(view);
        detector.onTouchEvent(motionevent);
        return false;
    }
}

/*
 * Gesture listener that forwards touches to the SwitcherLayout currently shown by the activity's
 * view switcher: a down resets it, a fling is passed on as a swipe and a scroll as a drag.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evrivo.oxford.base_5322.english_arabic.widget.SwitcherLayout;

final class SwitcherGestureListener extends GestureDetector.SimpleOnGestureListener {

    final TranslateActivity activity;

    SwitcherGestureListener(TranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        SwitcherLayout layout = (SwitcherLayout) activity.viewSwitcher.getCurrentView();
        // The current view must be a SwitcherLayout, or the cast fails; a null event is skipped.
        if (e != null) {
            layout.reset();
        }
        // Returning true from onDown lets the detector go on to deliver scroll and fling events
        // for this gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        SwitcherLayout layout = (SwitcherLayout) activity.viewSwitcher.getCurrentView();
        // Both events are needed, and e1 can be null when the detector did not see the down event.
        if (e1 != null && e2 != null) {
            layout.onSwipe(e1, e2);
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        SwitcherLayout layout = (SwitcherLayout) activity.viewSwitcher.getCurrentView();
        if (e1 != null && e2 != null) {
            layout.onDrag(e1, e2);
        }
        return true;
    }
}

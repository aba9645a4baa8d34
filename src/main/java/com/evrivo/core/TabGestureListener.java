/*
 * Ignores every gesture by default: the boolean callbacks return false, so events stay unconsumed,
 * and subclasses override only what they need. onSingleTapUp is left unimplemented, so each
 * concrete subclass must supply it. The detector reference given through setDetector is kept for
 * subclasses to read with getDetector.
 */
package com.evrivo.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import com.evrivo.oxford.base_5322.english_arabic.EvriVoTabActivity;


public abstract class TabGestureListener implements GestureDetector.OnGestureListener {
    private EvriVoTabActivity.TabGestureDetector detector;

    public final EvriVoTabActivity.TabGestureDetector getDetector() {
        return this.detector;
    }

    public final void setDetector(EvriVoTabActivity.TabGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }
}

package com.evrivo.oxford.base_5322.english_arabic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that sorts a touch gesture into a horizontal drag, a vertical scroll or a swipe,
 * fed by a GestureDetector the caller sets. reset readies the state for a gesture. onDrag
 * classifies the gesture on its first call after reset, then tracks dx or moves a clamped vertical
 * offset. onSwipe reports a mostly horizontal move of at least 50 pixels to the IFilling listener.
 * onInterceptTouchEvent feeds every event to the detector and holds back ACTION_UP once a drag or
 * swipe happened.
 */
public class SwitcherLayout extends LinearLayout {

    private Bitmap backgroundBitmap;
    private int direction;
    /**
     * Horizontal drag distance, positive when the finger moved left. reset and each swipe set it
     * back to 0.
     */
    int dragOffset;
    /**
     * Set from the second horizontal onDrag call on. Together with swiped, it keeps ACTION_UP from
     * reaching onTouchEvent.
     */
    private boolean dragged;
    private int lastDeltaX;
    private int maxOffset;
    /**
     * Vertical offset kept between 0 and maxOffset across gestures. startOffset saves it when a
     * gesture is classified, so each scroll continues from where the last one ended.
     */
    private int offset;
    private int startOffset;
    private boolean swiped;
    private GestureDetector gestureDetector;
    /**
     * Starts at 0, so onDrag changes nothing until reset sets it to 1.
     */
    private int state;
    /**
     * The least horizontal travel, in pixels, that onSwipe takes as a swipe.
     */
    final int swipeThreshold = 50;
    private IFilling fillingListener;


    public SwitcherLayout(Context context) {
        super(context);
        state = 0;
        offset = 0;
        // Caps the vertical offset at 420 pixels. Both constructors set the same starting values.
        maxOffset = 420;
        backgroundBitmap = null;
    }

    public SwitcherLayout(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        state = 0;
        offset = 0;
        maxOffset = 420;
        backgroundBitmap = null;
    }

    public final void reset() {
        state = 1;
        dragOffset = 0;
        swiped = false;
        dragged = false;
    }

    public final void onSwipe(MotionEvent motionevent, MotionEvent motionevent1) {
        // dx is the second x minus the first, the reverse of onDrag. For example, x from 300 to
        // 200 gives dx -100; with absDy 30, 100 >= 50 and 100 > 30, so onFilling gets left true.
        int dx = (int) motionevent1.getX() - (int) motionevent.getX();
        int absDx = Math.abs(dx);
        int absDy = Math.abs((int) motionevent1.getY() - (int) motionevent.getY());
        if (absDx >= swipeThreshold && absDx > absDy) {
            if (fillingListener != null) {
                // The listener gets the dragOffset from before the swipe, which is then cleared.
                fillingListener.onFilling(dx <= 0, dragOffset);
            }
            dragOffset = 0;
            swiped = true;
        }
    }

    // state 1: gesture just started; 0x40: horizontal drag; 0x20: vertical scroll
    public final void onDrag(MotionEvent motionevent, MotionEvent motionevent1) {
        // Deltas are the first event minus the second, so a positive dx means x decreased.
        int dx = (int) motionevent.getX() - (int) motionevent1.getX();
        int dy = (int) motionevent.getY() - (int) motionevent1.getY();
        // On the first call the gesture is horizontal only if |dx| is at least twice |dy|. For
        // example, dx 30 with dy 10 gives 30 >= 20, a drag, while dx 30 with dy 20 gives a scroll.
        // A move of dx 0, dy 0 also counts as horizontal.
        if (state == 1) {
            int absDx = Math.abs(dx);
            int absDy = Math.abs(dy);
            startOffset = offset;
            lastDeltaX = 0;
            direction = 0;
            if (absDx >= 2 * absDy) {
                state = 64;
                dragOffset = dx;
            } else {
                state = 32;
            }
        } else if ((state & 0x40) != 0) {
            dragOffset = dx;
            int sign;
            if (dx > 0) {
                sign = 1;
            } else {
                sign = -1;
            }
            // A zero dx never changes direction, even though sign comes out -1 for it.
            if (dx != 0 && sign != direction) {
                direction = sign;
            }
            lastDeltaX = dx;
            dragged = true;
        }
        // This check runs in the same call that sets state 32, so the first vertical event already
        // moves the offset.
        if ((state & 0x20) != 0) {
            // For example, startOffset 400 with dy 50 gives 450, which is clamped to 420.
            offset = startOffset + dy;
            if (offset < 0) {
                offset = 0;
            } else if (offset > maxOffset) {
                offset = maxOffset;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        boolean flag = true;
        // Each action feeds the detector first, then takes the return value from the layout's own
        // onTouchEvent.
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(motionevent);
                }
                flag = super.onTouchEvent(motionevent);
                break;

            case MotionEvent.ACTION_MOVE:
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(motionevent);
                }
                flag = super.onTouchEvent(motionevent);
                break;

            case MotionEvent.ACTION_UP:
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(motionevent);
                }
                // After a swipe or drag, flag stays true, so the UP event is intercepted from the
                // children and not passed to onTouchEvent.
                if (!swiped && !dragged) {
                    flag = super.onTouchEvent(motionevent);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(motionevent);
                }
                // With no break, cancel continues into the default branch as well.
                dragged = false;
                super.onTouchEvent(motionevent);
            default:
                if (gestureDetector != null && gestureDetector.onTouchEvent(motionevent)) {
                    flag = super.onTouchEvent(motionevent);
                } else {
                    flag = super.onTouchEvent(motionevent);
                }
                break;
        }
        return flag;
    }

    public void setFillingListener(IFilling fillingListener) {
        this.fillingListener = fillingListener;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public interface IFilling {

        /**
         * left is true for a leftward swipe, and offset is the dragOffset held when the swipe was
         * detected.
         */
        public abstract void onFilling(boolean left, float offset);
    }
}

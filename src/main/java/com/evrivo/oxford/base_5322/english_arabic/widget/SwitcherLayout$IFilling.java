package com.evrivo.oxford.base_5322.english_arabic.widget;

public interface SwitcherLayout$IFilling {

    /**
     * left is true when the horizontal delta is zero or negative. offset is dragOffset when the
     * swipe is detected.
     */
    public abstract void onFilling(boolean left, float offset);
}

/*
 * Fill callback of the switcher layout that turns a boolean direction and an animation factor into
 * a page switch on the translate activity.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.oxford.base_5322.english_arabic.widget.SwitcherLayout;

final class TranslateFillingListener implements SwitcherLayout.IFilling {

    final TranslateActivity activity;

    TranslateFillingListener(TranslateActivity activity) {
        this(activity, (byte) 0);
    }

    private TranslateFillingListener(TranslateActivity activity, byte filler) {
        this.activity = activity;
    }

    @Override
    public final void onFilling(boolean direction, float factor) {
        // The page is animated and switched only when isNotLastOrFirst returns true; otherwise
        // this fill step does nothing.
        if (TranslateActivity.isNotLastOrFirst(activity, direction)) {
            // The animation is set up before navigate, so the page change uses this direction and
            // factor.
            TranslateActivity.setupSwitchAnimation(activity, direction, factor);
            // fromFlag turns the boolean direction into the TranslateDirection that navigate
            // expects.
            TranslateActivity.navigate(activity, TranslateActivity.TranslateDirection.fromFlag(direction));
        }
    }
}

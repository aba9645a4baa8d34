package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.oxford.base_5322.english_arabic.widget.SwitcherLayout;

final class TranslateFillingListener implements SwitcherLayout.IFilling {

    final TranslateActivity activity;

    TranslateFillingListener(TranslateActivity activity) {
        this(activity, (byte) 0);
    }

    /**
     * Direction and factor come from the switcher fill.
     */
    private TranslateFillingListener(TranslateActivity activity, byte filler) {
        this.activity = activity;
    }

    @Override
    public final void onFilling(boolean direction, float factor) {
        // Width and labels are updated only when initDirection returns true; otherwise this fill
        // step does nothing.
        if (activity.initDirection(direction)) {
            activity.initWebViewWidthWithCenterPadding(direction, factor);
            activity.updateTranslateTextViews(TranslateActivity.TranslateDirection.fromFlag(direction));
        }
    }
}

/*
 * Records a checkbox toggle on the SelectableBase stored as the button's tag, then has the
 * selection activity recompute its totals.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.widget.CompoundButton;

final class BaseSelectionListener implements CompoundButton.OnCheckedChangeListener {

    final DownloadSelectedActivity activity;

    BaseSelectionListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((SelectableBase) buttonView.getTag()).selected = isChecked;
        // This runs after the flag is set, so the new totals include this change.
        activity.updateTotals();
    }
}

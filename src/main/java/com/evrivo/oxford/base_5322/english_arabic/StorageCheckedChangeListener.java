/*
 * Handler that maps the checked button's view id to a storage target on the selection activity and
 * recalculates the total for that storage.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.widget.CompoundButton;

final class StorageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final DownloadSelectedActivity activity;

    StorageCheckedChangeListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, so only a button that becomes checked changes the storage.
        if (isChecked) {
            if (buttonView.getId() == DownloadSelectedActivity.Storage.EXTERNAL.getViewId()) {
                activity.storage = DownloadSelectedActivity.Storage.EXTERNAL;
            } else if (buttonView.getId() == DownloadSelectedActivity.Storage.INTERNAL.getViewId()) {
                activity.storage = DownloadSelectedActivity.Storage.INTERNAL;
            } else {
                // Any id matching neither the EXTERNAL nor the INTERNAL view falls back to
                // INTERNAL_SD.
                activity.storage = DownloadSelectedActivity.Storage.INTERNAL_SD;
            }
            activity.calculateTotalWithStorage();
        }

    }
}

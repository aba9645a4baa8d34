/*
 * Copy of a BaseManager.Base that adds size fields and a selection flag for the download selection
 * screen.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.loadbase.BaseManager;

final class SelectableBase extends BaseManager.Base {

    public long dataSize;
    public long installedSize;
    public long sizeBytes;

    /**
     * Starts false; BaseSelectionListener sets it whenever the matching checkbox changes.
     */
    public boolean selected = false;

    final DownloadSelectedActivity activity;

    public SelectableBase(DownloadSelectedActivity activity, BaseManager.Base base) {
        this.activity = activity;
        id = base.id;
        name = base.name;
        fileName = base.fileName;
        url = base.url;
        size = base.size;
        version = base.version;
        description = base.description;
    }
}

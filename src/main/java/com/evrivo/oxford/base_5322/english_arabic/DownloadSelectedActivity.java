/*
 * Lets the user choose which word bases to download and where to store them, showing the download
 * size and the total space afterwards. onCreate builds a checkbox per base and a radio button per
 * Storage, and the change listeners call calculateTotalWithStorage or updateTotals to keep the
 * figures current. Start calls startDownload for the network dialog, whose confirmation calls
 * launchDownload. That method saves the storage choice, passes the ticked bases to
 * BaseLoaderService and opens the progress screen.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.DownloadData;
import com.evrivo.core.loadbase.DownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the word bases with their sizes to tick, the storage to put them on and the totals; Start
 * asks through the network dialog and its OK launches BaseLoaderService and the progress screen.
 * Leaving it returns result 2, so the tab screen closes unless a base is there.
 */
public class DownloadSelectedActivity extends Activity {

    /**
     * Where bases are kept; getIndex is the storage number of ClientState and StartThread.
     */
    public enum Storage {
        /**
         * Each constant pairs the storage number saved in ClientState with the radio button that
         * selects it.
         */
        EXTERNAL(1, R.id.storage_external), INTERNAL(2, R.id.storage_internal), INTERNAL_SD(3, R.id.storage_internal_sd);

        private final int index;
        private final int viewId;

        Storage(int index, int viewId) {
            this.index = index;
            this.viewId = viewId;
        }

        public int getIndex() {
            return index;
        }

        public int getViewId() {
            return viewId;
        }

        /**
         * The storage root: the memory card StorageOptions prefers, or the device's own shared
         * storage; the phone memory (app files) has none.
         */
        public String getPath() {
            // INTERNAL returns null, and callers treat null as a location that needs no
            // writability check.
            switch (this) {
                case EXTERNAL:
                    return StartThread.getStorageRoot();
                case INTERNAL_SD:
                    return Environment.getExternalStorageDirectory().getPath();
                default:
                    return null;
            }
        }

        public boolean isAvailable() {
            // getPath is called twice, and a non-null path must be a writable directory; INTERNAL
            // is always available.
            return getPath() == null || new File(getPath()).canWrite();
        }

        static Storage fromIndex(int index) {
            for (Storage storage : values()) {
                if (storage.index == index) {
                    return storage;
                }
            }
            // An unknown saved index, such as 0, falls back to EXTERNAL.
            return EXTERNAL;
        }
    }

    Storage storage;
    private final List<SelectableBase> bases = new ArrayList<SelectableBase>();
    private long downloadSize;
    private long totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_select);
        // Set before anything else, so every exit, including back, returns result 2 unless a later
        // setResult replaces it.
        setResult(2);
        storage = Storage.fromIndex(ClientState.getStorageBase());
        LinearLayout list = (LinearLayout) findViewById(R.id.download_bases);
        for (BaseManager.Base base : BaseManager.getInstance(this).getBases(BaseManager.BaseType.WORDS)) {
            SelectableBase item = new SelectableBase(this, base);
            item.sizeBytes = base.size;
            // The download size and the installed size both start as the server-reported size, and
            // installedSize is filled in later from the files on disk.
            item.dataSize = base.size;
            item.selected = true;
            CheckBox box = new CheckBox(this);
            box.setText(item.name + " (" + Utils.formatFileSize(this, item.sizeBytes) + ")");
            // The tag carries the base, so the shared listener can find which entry changed.
            box.setTag(item);
            box.setChecked(true);
            box.setOnCheckedChangeListener(new BaseSelectionListener(this));
            list.addView(box);
            bases.add(item);
        }
        for (Storage each : Storage.values()) {
            RadioButton button = (RadioButton) findViewById(each.getViewId());
            // A storage that is not writable stays visible but cannot be picked.
            button.setEnabled(each.isAvailable());
            button.setChecked(each == storage);
            button.setOnCheckedChangeListener(new StorageCheckedChangeListener(this));
        }
        String server = BaseManager.getServerAddress(this);
        SpannableString source = new SpannableString(getString(R.string.download_select_source, server));
        // The link span covers the last server.length() characters, which hold the address only
        // when the formatted string ends with it.
        source.setSpan(new DownloadLinkSpan(this, server), source.length() - server.length(), source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.download_source)).setText(source);
        findViewById(R.id.download_start).setOnClickListener(new DownloadStartClickListener(this));
        // Computes the installed sizes for the initial storage before the first totals are shown.
        calculateTotalWithStorage();
    }

    /**
     * Reads what each base already takes on the chosen storage, then the totals.
     */
    final void calculateTotalWithStorage() {
        // Rerun whenever the storage changes, because installed sizes depend on the chosen
        // location.
        String path = StartThread.getStoragePath(this, storage.getIndex());
        for (SelectableBase base : bases) {
            base.installedSize = DownloadUtils.fileSize(path + "/" + base.fileName);
        }
        updateTotals();
    }

    /**
     * To download: the ticked bases; afterwards on the storage: those plus the unticked ones
     * already there. Start needs at least one ticked base.
     */
    final void updateTotals() {
        downloadSize = 0;
        totalSize = 0;
        boolean any = false;
        for (SelectableBase base : bases) {
            // Example: A ticked with 10 MB and B unticked with 3 MB on disk gives 10 MB to
            // download and 13 MB in total.
            downloadSize += base.selected ? base.dataSize : 0;
            totalSize += base.selected ? base.sizeBytes : base.installedSize;
            any |= base.selected;
        }
        ((TextView) findViewById(R.id.download_totals)).setText(getString(R.string.download_select_totals,
                Utils.formatFileSize(this, downloadSize), Utils.formatFileSize(this, totalSize)));
        // With nothing ticked, Start is disabled, so launchDownload never runs with an empty list.
        findViewById(R.id.download_start).setEnabled(any);
    }

    final void startDownload() {
        DownloadUtils.showNetworkDialog(this, new DownloadConfirmListener(this), downloadSize, totalSize);
    }

    /**
     * Keeps the chosen storage for the bases, starts the service with the ticked bases and shows
     * the progress screen, which keeps the list for a retry.
     */
    final void launchDownload() {
        // The choice is saved and persisted before the path is resolved, so the service and later
        // launches use the same storage.
        ClientState.setStorageBase(storage.getIndex());
        ClientState.savePreferences(Utils.getSettings(this));
        String path = StartThread.getStoragePath(this, storage.getIndex());
        ArrayList<DownloadData> data = new ArrayList<DownloadData>();
        for (SelectableBase base : bases) {
            if (base.selected) {
                data.add(new DownloadData(base.url, path, base.fileName, base.name, base.sizeBytes));
            }
        }
        startService(new Intent(this, BaseLoaderService.class).putParcelableArrayListExtra("data", data));
        // The same list goes to the progress screen, where retryDownload reuses it.
        startActivity(DownloadUtils.createProgressIntent(this).putParcelableArrayListExtra("data", data));
        finish();
    }
}

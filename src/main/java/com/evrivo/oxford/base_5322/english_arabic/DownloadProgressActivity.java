/*
 * Follows a running base download through broadcasts from the download code and shows its
 * progress, size, speed and time left. onCreate registers the receiver for the UPDATE, COMPLETE,
 * ERROR and PAUSED actions and seeds the figures from the launching intent. updateStats copies
 * each broadcast into the shared DownloadStats and fields, refreshProgress redraws from them, and
 * handleInstallResult routes the terminal actions. The retry, cancel and dismiss listeners call
 * back into the final methods here.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.DownloadUtils;

import java.util.ArrayList;

/**
 * Shows the running download's progress, speed and time left from the ACTION_DOWNLOAD_UPDATE
 * broadcasts. Completion opens the tab screen with the new base, an error offers a retry, and a
 * cancelled (paused) download closes the screen.
 */
public class DownloadProgressActivity extends Activity {
    /**
     * The action names are this prefix plus UPDATE, COMPLETE, ERROR or PAUSED, and both the filter
     * and handleInstallResult build them the same way.
     */
    private static final String ACTION = "com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_";

    DownloadStats stats;
    /**
     * A completion broadcast whose base is not yet opened.
     */
    Intent pending;
    private DownloadUpdateReceiver receiver;
    private double speed;
    private long timeLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_progress);
        stats = new DownloadStats(this);
        // -1 marks that no bytes have arrived yet, and updateStats replaces it with the clock time
        // of the first update that reports progress.
        stats.startTime = -1;
        findViewById(R.id.download_progress_cancel).setOnClickListener(new DownloadProgressClickListener(this));
        receiver = new DownloadUpdateReceiver(this);
        IntentFilter filter = new IntentFilter(ACTION + "UPDATE");
        filter.addAction(ACTION + "COMPLETE");
        filter.addAction(ACTION + "ERROR");
        filter.addAction(ACTION + "PAUSED");
        // Registered here and unregistered in onDestroy, so updates reach the screen for its whole
        // life.
        registerReceiver(receiver, filter);
        // The launching intent may already carry figures, so the first drawing does not wait for a
        // broadcast.
        updateStats(getIntent());
        refreshProgress();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    final void updateStats(Intent intent) {
        stats.bytesTotal = intent.getLongExtra("total", 0L);
        stats.bytesDone = intent.getLongExtra("current", 0L);
        // Percent done, with a zero total giving 0 instead of a division by zero; for example,
        // 500,000 of 2,000,000 bytes gives 25.0.
        stats.progress = stats.bytesTotal > 0 ? 100.0 * stats.bytesDone / stats.bytesTotal : 0;
        speed = intent.getDoubleExtra("speed", 0);
        timeLeft = intent.getLongExtra("timeLeft", 0L);
        // Only the first update with data sets the start time, and later updates leave it alone.
        if (stats.startTime == -1 && stats.bytesDone > 0) {
            stats.startTime = System.currentTimeMillis();
        }
    }

    final void refreshProgress() {
        ProgressBar bar = (ProgressBar) findViewById(R.id.download_progress_bar);
        bar.setMax(100);
        // The bar runs 0 to 100 and the fractional percent is truncated, so 25.9 shows as 25.
        bar.setProgress((int) stats.progress);
        ((TextView) findViewById(R.id.download_progress_size)).setText(statusText());
        ((TextView) findViewById(R.id.download_progress_time)).setText(
                getString(R.string.download_time_left, DownloadUtils.formatDuration(this, timeLeft)));
    }

    private String statusText() {
        return getString(R.string.download_size_speed, Utils.formatFileSize(this, stats.bytesDone),
                Utils.formatFileSize(this, stats.bytesTotal), Utils.formatFileSize(this, speed));
    }

    /**
     * Finished downloads: complete opens the base, error offers a retry, paused closes.
     */
    final void handleInstallResult(Intent intent, String action) {
        // COMPLETE stores the intent in pending and hands it straight to retryInstall, which
        // clears pending again.
        if (action.equals(ACTION + "COMPLETE")) {
            pending = intent;
            retryInstall(pending);
        } else if (action.equals(ACTION + "ERROR")) {
            // The dialog cannot be dismissed by back or an outside tap, so the user must choose
            // retry or cancel.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.download_title)
                    .setMessage(getString(R.string.download_failed, intent.getStringExtra("errorMessage")))
                    .setPositiveButton(R.string.download_retry, new DownloadRetryListener(this))
                    .setNegativeButton(R.string.cancel, new DownloadCancelListener(this))
                    .setCancelable(false)
                    .create();
            dialog.show();
            Utils.applyButtonTypeface(dialog);
        } else if (action.equals(ACTION + "PAUSED")) {
            finish();
        }
    }

    /**
     * Opens the tab screen, which loads the new base or, when its check failed, shows the CRC
     * dialog.
     */
    final void retryInstall(Intent result) {
        pending = null;
        // A completion broadcast without the validCRC extra counts as valid.
        startActivity(DownloadUtils.createTabIntent(this).putExtra("validCRC", result.getBooleanExtra("validCRC", true)));
        finish();
    }

    final void resetDownload() {
        // Only the running figures are zeroed; the total and the percent already computed are
        // kept.
        stats.bytesDone = 0;
        speed = 0;
        timeLeft = 0;
        refreshProgress();
    }

    /**
     * Downloads the intent's bases again, or all word bases when it names none.
     */
    final void retryDownload(Intent intent) {
        // Takes the list the selection screen attached, and falls back to
        // DownloadUtils.getDownloadInfo when the intent carries none.
        ArrayList data = intent.getParcelableArrayListExtra("data");
        if (data == null) {
            data = DownloadUtils.getDownloadInfo(this);
        }
        startService(new Intent(this, BaseLoaderService.class).putParcelableArrayListExtra("data", data));
    }

    final void cancelDownload() {
        // The service receives only a cancel flag and no data list.
        startService(new Intent(this, BaseLoaderService.class).putExtra("cancel", true));
    }

    /**
     * The current figures, with the choice to cancel the download or let it go on.
     */
    final void showExecutionStatus() {
        // OK here leads to cancelling through DownloadCancelListener, while the negative button
        // only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.download_title)
                .setMessage(statusText() + "\n" + getString(R.string.download_cancel_question))
                .setPositiveButton(R.string.ok, new DownloadCancelListener(this))
                .setNegativeButton(R.string.cancel, new DownloadDismissListener(this))
                .create();
        dialog.show();
        Utils.applyButtonTypeface(dialog);
    }
}

/*
 * Turns DownloadInfo snapshots into status bar notifications and completion broadcasts. While the
 * status is running, each call measures speed and time left from the change since the previous
 * call, updates one cached progress notification per download id and posts it again. On any other
 * status the cached entry is dropped and a done or error notification is posted, or the
 * notification is cancelled when control is 1; a paused, error or complete broadcast follows. The
 * constructor probes the platform's default title and text colors by rendering a throwaway
 * standard notification.
 */
package com.evrivo.core.loadbase;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsSoundActivity;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotification {
    HashMap cache;
    Context context;
    private RealSystemFacade facade;
    private Map notifications = new HashMap();
    /**
     * Bytes and time of the previous running update, the baseline for the speed figure.
     */
    private long lastBytes = 0L;
    private long lastTime = System.currentTimeMillis();
    private double speed;
    private long timeLeft;
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#ff6b6b6b");
    private final String titleText = "SOME_SAMPLE_TEXT_TITLE";
    private final String contentText = "SOME_SAMPLE_TEXT_CONTENT";

    private Integer titleColor = null;
    private Integer contentColor = null;

    DownloadNotification(Context context, RealSystemFacade facade) {
        this.context = context;
        this.facade = facade;
        cache = new HashMap();
        if (titleColor == null || contentColor == null) {
            try {
                Notification notification = new Notification();
                // Builds a standard content view with known sample strings and inflates it, so the
                // TextViews showing those strings reveal the default colors.
                notification.contentView = new Notification.Builder(this.context).setContentTitle(titleText).setContentText(contentText).createContentView();
                LinearLayout linearLayout = new LinearLayout(this.context);
                ViewGroup av = (ViewGroup) notification.contentView.apply(this.context, linearLayout);
                // If the first TextView reached doesn't show the sample text, the passed fallback
                // color is kept.
                titleColor = findTextColor(av, titleText, android.R.color.black);
                contentColor = findTextColor(av, contentText, DEFAULT_TEXT_COLOR);
                linearLayout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
                titleColor = android.R.color.black;
                contentColor = DEFAULT_TEXT_COLOR;
            }
        }
    }

    // Descends into nested groups; the first TextView found decides the result.
    private static int findTextColor(ViewGroup av, String text, int color) {
        // At each level it takes the first child that is a TextView or a group; a group becomes
        // the new level and the scan restarts there, and a level with neither ends the search with
        // the fallback.
        while (true) {
            int count = av.getChildCount();
            boolean changed = false;
            for (int i=0; i<count; i++) {
                if (av.getChildAt(i) instanceof TextView) {
                    TextView tv = (TextView)av.getChildAt(i);
                    if (text.equals(tv.getText().toString())) {
                        color = tv.getTextColors().getDefaultColor();
                    }
                    return color;
                } else if (av.getChildAt(i) instanceof ViewGroup) {
                    changed = true;
                    av = (ViewGroup)av.getChildAt(i);
                    break;
                }
            }
            if (!changed) return color;
        }
    }

    public final double getSpeed() {
        return speed;
    }

    public final void updateNotification(DownloadInfo downloadInfo) {

        if (DownloadInfo.STATUS_RUNNING == downloadInfo.status) {
            String pkg = downloadInfo.packageName;
            long total = downloadInfo.totalBytes;
            long progress = downloadInfo.currentBytes;
            long id = downloadInfo.id;
            String fileName = downloadInfo.fileName;

            long now = System.currentTimeMillis();
            final long bytesDiff = progress - lastBytes;
            long timeDiff = now - lastTime;
            double seconds = (double)timeDiff / 1000;
            // Bytes per second since the last call: 500000 bytes over 2000 ms give 250000.
            speed = Math.floor(Math.abs(bytesDiff) / seconds);
            lastBytes = progress;
            lastTime = now;
            // Seconds left at that rate: 1000000 bytes remaining at 250000 per second give 4.
            timeLeft = (long)((total - progress) / speed);

            // A fresh ProgressState is built on each call, so its counters hold only this
            // download's figures.
            ProgressState progressState =
                new ProgressState();

            progressState.id = (int) id;

            progressState.packageName = pkg;
            progressState.title = downloadInfo.title;

            progressState.currentBytes += progress;

            if ((total > 0) && (progressState.totalBytes != -1)) {
                progressState.totalBytes += total;
            } else {
                progressState.totalBytes = -1; // unknown
            }

            if (progressState.fileCount < 2) {
                progressState.fileNames[progressState.fileCount] = fileName;
            }

            ++progressState.fileCount;

            Notification n;

            // Caching per id lets later updates reuse the same Notification and RemoteViews and
            // repost them under the same id.
            if (!notifications.containsKey(downloadInfo.id)) {
                n = new Notification();
                n.icon = android.R.drawable.stat_sys_download;
                n.flags = Notification.FLAG_ONGOING_EVENT;
                n.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download_progress);
                notifications.put(downloadInfo.id, n);
            } else {
                n = ((Notification) notifications.get(downloadInfo.id));
            }

            String curStr = Utils.formatFileSize(context, downloadInfo.currentBytes).toString();
            String totStr = Utils.formatFileSize(context, downloadInfo.totalBytes).toString();
            String perStr = Utils.formatFileSize(context, speed).toString();
            String perSec = context.getString(R.string.download_speed, perStr);
            String sizeSpeed = context.getString(R.string.download_size_speed, curStr, totStr, perStr);
            String tmLeft = context.getString(R.string.download_time_left, DownloadUtils.formatDuration(context, timeLeft));
            n.contentView.setTextViewText(R.id.notification_speed, perSec);
            n.contentView.setTextViewText(R.id.notification_size, sizeSpeed);
            n.contentView.setTextViewText(R.id.notification_time_left, tmLeft);
            // The bar is indeterminate when the total is unknown, marked by -1.
            n.contentView.setProgressBar(R.id.notification_progress, (int) progressState.totalBytes, (int) progressState.currentBytes, progressState.totalBytes == -1);
            Intent intent;
            // While a download state is stored, tapping leads to the sound settings screen;
            // otherwise it leads to the progress screen.
            if (SettingsSoundActivity.getDownloadState(context) == null)
                intent = DownloadUtils.createProgressIntent(context);
            else {
                intent = new Intent(context, SettingsSoundActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
            intent.putExtra("total", downloadInfo.totalBytes);
            intent.putExtra("current", downloadInfo.currentBytes);
            intent.putExtra("speed", speed);
            intent.putExtra("timeLeft", timeLeft);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with the latest figures.
            n.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            facade.postNotification(downloadInfo.id, n);
        } else {
            boolean cancelled = downloadInfo.control == 1;
            boolean success = downloadInfo.status == DownloadInfo.STATUS_SUCCESS;

            // Dropping the cached entry makes the next run start with a fresh notification.
            notifications.remove(downloadInfo.id);

            Notification notification = new Notification();
            long id = downloadInfo.id;
            // commit writes the CRC result synchronously, so it is stored before the broadcasts
            // below go out.
            Utils.getSettings(this.context).edit().putBoolean("validCRC", downloadInfo.validCrc).commit();
            Intent intent = DownloadUtils.createTabIntent(this.context);
            intent.putExtra("validCRC", downloadInfo.validCrc);
            String title;
            String text;
            int iconRes;

            if (success) {
                title = context.getString(R.string.download_complete_title);
                text = context.getString(R.string.download_complete_text);
                iconRes = R.drawable.stat_download_done;
            } else {
                title = context.getString(R.string.error);
                text = downloadInfo.errorMessage;
                iconRes = android.R.drawable.stat_sys_warning;
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download_done);
            remoteViews.setTextViewText(R.id.notification_title, title);
            remoteViews.setTextViewText(R.id.notification_text, text);

            notification.icon = iconRes;
            notification.iconLevel = 2130837602;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.contentView = remoteViews;
            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            notification.when = downloadInfo.timestamp;
            // A cancelled download removes its notification instead of showing a done or error
            // one.
            if (!cancelled) facade.postNotification(downloadInfo.id, notification);
            else facade.cancelNotification(downloadInfo.id);

            // Cancellation is checked first, so a cancelled download reports paused whatever its
            // status.
            String action =
                cancelled ? "com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_PAUSED" :
                    (!success ? "com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_ERROR" :
                        "com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_COMPLETE");


            // Sent after both success and error, but not after a cancel.
            if (!cancelled)
                facade.sendBroadcast(new Intent("com.evrivo.oxford.base_5322.english_arabic.ACTION_LOGOUT"));


            Intent doneIntent = new Intent(action);
            doneIntent.putExtra("id", id);
            doneIntent.putExtra("errorMessage", downloadInfo.errorMessage);
            doneIntent.putExtra("validCRC", downloadInfo.validCrc);
            facade.sendBroadcast(doneIntent);
            // Clearing the state sends later progress taps back to the progress screen.
            SettingsSoundActivity.setDownloadState(context, null);
        }
    }

    public final long getTimeLeft() {
        return timeLeft;
    }
}

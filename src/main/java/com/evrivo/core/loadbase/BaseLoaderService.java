/*
 * Runs a base download on its own thread inside a foreground service. A start intent with a "data"
 * list builds a DownloadInfo whose totalBytes is the sum of the entries' sizes and starts a
 * DownloadThread on it. An intent with "cancel" sets control to 1 on the current DownloadInfo,
 * which onDestroy also does. The static updateProgress and finishDownload let callers push
 * progress to the notification and a broadcast, and clear the downloading flag.
 */
package com.evrivo.core.loadbase;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class BaseLoaderService extends Service {
    public static final Uri baseUri = Uri.parse("content://com.evrivo.oxford.base_5322.english_arabic");
    public static final Uri notificationUri;
    private boolean downloading;
    DownloadObserver observer;
    RealSystemFacade facade;
    DownloadNotification downloadNotification;
    public DownloadInfo downloadInfo;
    public static Random random = new Random(SystemClock.uptimeMillis());

    public BaseLoaderService() {
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            ArrayList downloadDataList = intent.getParcelableArrayListExtra("data");
            boolean cancelDownload = intent.getBooleanExtra("cancel", false);
            try {
                if (downloadDataList != null) {
                    // The new DownloadInfo replaces any earlier one, so a later cancel reaches
                    // only the newest download.
                    synchronized (this) {
                        downloadInfo = new DownloadInfo(this, facade);
                        downloadInfo.packageName = getPackageName();
                        downloadInfo.downloadData = downloadDataList;
                        long fileSize = 0;
                        for (Iterator iterator = downloadDataList.iterator(); iterator.hasNext();) {
                            fileSize += ((DownloadData) iterator.next()).size;
                        }
                        downloadInfo.totalBytes = fileSize;
                        // Set before the thread starts, so isDownloading() is already true while
                        // it runs.
                        setDownloading(true);
                        Thread downloadThread = new DownloadThread(this, downloadInfo);
                        downloadThread.start();
                    }
                } else if (cancelDownload && downloadInfo != null) {
                    // request cancellation of the running download
                    downloadInfo.control = 1;
                }
            } catch (Exception ex) {
            }
        }
    }

    static void updateProgress(BaseLoaderService service) {
        service.downloadNotification.updateNotification(service.downloadInfo);
        DownloadInfo info = service.downloadInfo;
        // Carries the same totals, speed and time left that the notification has just computed.
        Intent intent = new Intent("com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_UPDATE");
        intent.putExtra("total", info.totalBytes);
        intent.putExtra("current", info.currentBytes);
        intent.putExtra("speed", service.downloadNotification.getSpeed());
        intent.putExtra("timeLeft", service.downloadNotification.getTimeLeft());
        service.sendBroadcast(intent);
    }

    private synchronized void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    private synchronized boolean isDownloading() {
        return downloading;
    }

    static void finishDownload(BaseLoaderService service) {
        service.setDownloading(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        observer = new DownloadObserver(this);
        // Listens to notificationUri and every URI below it.
        getContentResolver().registerContentObserver(notificationUri, true, observer);
        if (facade == null) {
            facade = new RealSystemFacade(this);
        }
        downloadNotification = new DownloadNotification(this, facade);
        // Clears notifications left from an earlier run before the foreground one is posted.
        facade.cancelAllNotifications();
        final Notification notification = new Notification(0, null, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // startForeground needs a notification; FLAG_NO_CLEAR keeps the user from dismissing it.
        startForeground(100, notification);
    }

    @Override
    public void onDestroy() {
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }

        if (isDownloading() && facade != null) {
            facade.cancelAllNotifications();
        }
        if (downloadInfo != null) {
            // Asks a running DownloadThread to stop, since the service is going away.
            downloadInfo.control = 1;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not calling super skips the default forwarding to onStart, so each start is handled
        // once. START_STICKY restarts the service with a null intent, which handleIntent ignores.
        handleIntent(intent);
        return START_STICKY;
    }
    static {
        // Static initializers run in textual order, so baseUri is already set here.
        notificationUri = Uri.withAppendedPath(baseUri, "notification");
    }
}

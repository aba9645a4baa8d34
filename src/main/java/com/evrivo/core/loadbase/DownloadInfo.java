/*
 * Mutable record passed between the service and its download thread; the thread writes progress,
 * status and error, and the service and notification read them.
 */
package com.evrivo.core.loadbase;

import android.content.Context;

import java.util.ArrayList;

/**
 * State of one download run, shared by BaseLoaderService, its DownloadThread and the
 * notification. status 13 means running, 200 finished well, anything else failed or stopped;
 * control 1 asks the thread to stop.
 */
public class DownloadInfo {
    public static final int STATUS_RUNNING = 13;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_ERROR = 495;

    final Context context;
    final RealSystemFacade facade;
    public long id;
    public String packageName;
    public ArrayList downloadData;
    public String fileName;
    public String title;
    public long totalBytes;
    public long currentBytes;
    /**
     * volatile so a stop request set from another thread is seen by the download loop on its next
     * check.
     */
    public volatile int control;
    public int status = STATUS_RUNNING;
    public boolean validCrc = true;
    public String errorMessage;
    public long timestamp;

    public DownloadInfo(Context context, RealSystemFacade facade) {
        this.context = context;
        this.facade = facade;
        // The id comes from the service's shared Random.
        id = Math.abs(BaseLoaderService.random.nextInt());
        timestamp = System.currentTimeMillis();
    }
}

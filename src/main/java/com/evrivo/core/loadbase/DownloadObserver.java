/*
 * Bridges the download thread's notifyChange calls to the service's progress update.
 */
package com.evrivo.core.loadbase;

import android.database.ContentObserver;

/**
 * Watches BaseLoaderService.notificationUri; each change the download thread reports refreshes
 * the notification and sends the progress broadcast.
 */
class DownloadObserver extends ContentObserver {
    private final BaseLoaderService service;

    DownloadObserver(BaseLoaderService service) {
        // No Handler, so onChange is not posted to a looper but called directly when the change is
        // delivered.
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (service.downloadInfo != null) {
            BaseLoaderService.updateProgress(service);
        }
    }
}

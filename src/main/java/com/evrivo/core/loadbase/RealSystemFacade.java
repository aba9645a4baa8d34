/*
 * Wraps the Android notification manager and the context's broadcast call behind one object,
 * fetching the notification service once in the constructor so every later call reuses it.
 * Notification ids arrive as long values and are narrowed to int for the system.
 */
package com.evrivo.core.loadbase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/**
 * The system services the download code uses: notifications and broadcasts.
 */
public class RealSystemFacade {
    private final Context context;
    private final NotificationManager notificationManager;

    public RealSystemFacade(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void postNotification(long id, Notification notification) {
        // The cast keeps only the low 32 bits of the id, so two ids that differ only above those
        // bits post to, and replace, the same notification.
        notificationManager.notify((int) id, notification);
    }

    public void cancelNotification(long id) {
        notificationManager.cancel((int) id);
    }

    public void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }
}

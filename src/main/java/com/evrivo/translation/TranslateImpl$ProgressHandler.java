package com.evrivo.translation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Tracks the article screen's busy state: message 13 (an article still building after a second)
 * marks it in progress, 14 (the article arrived) ends that.
 */
public class TranslateImpl$ProgressHandler extends Handler
{
    private boolean inProgress;

    TranslateImpl$ProgressHandler(Activity activity)
    {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 13 || msg.what == 14)
        {
            synchronized (this)
            {
                inProgress = msg.what == 13;
            }
        }
    }

    public final synchronized boolean isInProgress()
    {
        return inProgress;
    }
}

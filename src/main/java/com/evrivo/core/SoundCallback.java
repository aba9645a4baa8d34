/*
 * A handler bound to the main looper, so its messages are handled on the main thread whichever
 * thread sends them. SOUND_RECEIVED carries the audio bytes in msg.obj, and every other message
 * code counts as not found.
 */
package com.evrivo.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.sound.slovosound.SlovoSound;

/**
 * Receives the online sound service's answer on the main thread: the word's audio file is
 * played; "not found" or a failure is told in a toast.
 */
public class SoundCallback extends Handler
{
    private final Launcher launcher;
    private final Activity activity;

    public SoundCallback(Launcher launcher, Activity activity)
    {
        super(Looper.getMainLooper());
        this.launcher = launcher;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == SlovoSound.SOUND_RECEIVED)
        {
            try
            {
                // The bytes are written to a temporary file first and playback starts from that
                // file; a failure in either step is only logged.
                Player.getInstance(activity).startPlayback(activity,
                        Player.writeToTempFile(activity, (byte[]) msg.obj), null);
            }
            catch (Exception e)
            {
                Log.w("SoundCallback", "cannot play: " + e);
            }
        }
        else
        {
            Utils.showToast(activity, activity.getString(R.string.sound_not_found));
        }
    }
}

/*
 * Adds recording and playback to the translation screen, one cache file per page element name.
 * startRecord and stopRecord manage a single MediaRecorder. startPlay checks that a recording
 * exists and posts playMedia to the handler, which plays through the shared Player and tells the
 * page when playback does not start. onPause stops both.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.evrivo.core.Player;
import com.evrivo.translation.TranslateImpl;

import java.io.File;

/**
 * Pronunciation practice: the article page gets record and play links (startrecord:,
 * stoprecord:, startplay:, stopplay:, their authority naming the page element). A recording goes
 * to a file per element and is played back through Player.
 */
public class MediaTranslateActivity extends TranslateActivity
{
    /**
     * Non-null only while a recording is running, and startPlay refuses while it is set.
     */
    private MediaRecorder recorder;
    private String recordName;
    /**
     * The page to notify about playback, stored by startPlay for playMedia to use later.
     */
    private TranslateImpl playTranslator;
    private final Handler mediaHandler = new Handler();

    private File recordFile(String name)
    {
        // The name is used as given, so the same name always maps to the same file and a new
        // recording overwrites the old one.
        return new File(getCacheDir(), "record_" + name + ".3gp");
    }

    /**
     * Returns false when the recorder cannot start, e.g. with no microphone or permission.
     */
    public final boolean startRecord(String name)
    {
        // Any running recording is stopped first, so only one recorder exists at a time.
        stopRecord();
        try
        {
            recorder = new MediaRecorder();
            // MediaRecorder needs source, format, encoder and output file set before prepare and
            // start, in this order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile(name).getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The name is recorded only after start succeeds, so stopRecord deletes the right
            // file.
            recordName = name;
            return true;
        }
        catch (Exception e)
        {
            Log.w("MediaTranslate", "cannot record: " + e);
            if (recorder != null)
            {
                // A recorder that failed partway is released, so the next attempt starts from a
                // fresh object.
                recorder.release();
                recorder = null;
            }
            return false;
        }
    }

    public final void stopRecord()
    {
        if (recorder != null)
        {
            try
            {
                // MediaRecorder.stop throws a RuntimeException when no valid data was captured.
                recorder.stop();
            }
            catch (RuntimeException e)
            {
                // Stopped before any data was recorded: the file is unusable.
                recordFile(recordName).delete();
            }
            // Release runs whether stop succeeded or not.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Returns false when nothing was recorded under the name. Playback starts from the handler,
     * after the page has been told.
     */
    public final boolean startPlay(TranslateImpl translator, String name)
    {
        // Returns false while a recording is in progress or when the name has no recording file.
        if (recorder != null || !recordFile(name).isFile())
        {
            return false;
        }
        playTranslator = translator;
        // Playback is posted rather than started here, so this method returns before the player
        // begins.
        mediaHandler.post(new MediaTranslateRunnable(this, name));
        return true;
    }

    public final void stopPlay()
    {
        Player.getInstance(this).stopPlayback();
    }

    /**
     * When playback fails to start, the page is told it stopped.
     */
    static void playMedia(MediaTranslateActivity activity, String name)
    {
        boolean started = false;
        try
        {
            // Any exception leaves started false, so it counts the same as startPlayback returning
            // false.
            started = Player.getInstance(activity).startPlayback(activity,
                    activity.recordFile(name).getAbsolutePath(),
                    new MediaCompletionListener(activity, activity.playTranslator, name));
        }
        catch (Exception e)
        {
            Log.w("MediaTranslate", "cannot play: " + e);
        }
        if (!started)
        {
            // Lets the page reset its play link when playback does not start.
            activity.playTranslator.notifyPlayStopped(name);
        }
    }

    @Override
    protected void onPause()
    {
        // Recording and playback both stop before the screen leaves the foreground.
        stopRecord();
        stopPlay();
        super.onPause();
    }
}

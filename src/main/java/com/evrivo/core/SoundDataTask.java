/*
 * Plays the sound for a link on a worker thread, optionally after a delay. Direct audio bytes go
 * straight to Player. Otherwise the entry at id is looked up, its sound index is fetched from the
 * launcher's sound engine, and an EngineSoundTask plays it, run inline on the same thread.
 */
package com.evrivo.core;

import android.util.Log;

/**
 * Worker-thread job for a sound: link. Given audio file data it plays that; otherwise it finds the
 * entry at id in the dictionary and lets the sound engine play the entry's sound.
 */
public class SoundDataTask implements Runnable
{
    private final Launcher launcher;
    private final Dictionary dictionary;
    private final byte[] data;
    private final int id;
    private final int delayPlay;

    public SoundDataTask(Launcher launcher, Dictionary dictionary, byte[] data, int id, int delayPlay)
    {
        this.launcher = launcher;
        this.dictionary = dictionary;
        this.data = data;
        this.id = id;
        this.delayPlay = delayPlay;
    }

    @Override
    public void run()
    {
        try
        {
            if (delayPlay > 0)
            {
                // delayPlay is in milliseconds; a value of zero or less plays at once.
                Thread.sleep(delayPlay);
            }
            if (data != null)
            {
                Player.getInstance(launcher.context).startPlayback(launcher.context,
                        Player.writeToTempFile(launcher.context, data), null);
                return;
            }
            // A null item, a missing sound engine or a result of -1 ends quietly. Any exception,
            // including an interrupted sleep, ends in the log line below, and nothing is played.
            WordItem item = dictionary.getWordItem(null, id, true);
            if (item != null && launcher.soundEngine != null)
            {
                int sound = launcher.soundEngine.findSound(item.getListId(), id, item.getWord());
                if (sound != -1)
                {
                    new EngineSoundTask(launcher, item.getListId(), id, sound).run();
                }
            }
        }
        catch (Exception e)
        {
            Log.w("SoundDataTask", "sound " + id + ": " + e);
        }
    }
}

/*
 * Holds a dictionary id and a sound index. run has launcher.soundEngine play that sound on
 * whichever thread runs the task, as SoundDataTask does inline.
 */
package com.evrivo.core;

/**
 * Worker-thread job: the sound engine reads the sound it found and posts it to the launcher's
 * handler as message 11, which plays it.
 */
public class EngineSoundTask implements Runnable
{
    private final Launcher launcher;
    private final int dictId;
    private final int pos;
    private final int sound;

    public EngineSoundTask(Launcher launcher, int dictId, int pos, int sound)
    {
        this.launcher = launcher;
        this.dictId = dictId;
        this.pos = pos;
        this.sound = sound;
    }

    @Override
    public void run()
    {
        launcher.soundEngine.playSound(dictId, sound);
    }
}

package com.evrivo.core;

/**
 * Worker-thread job: plays 16-bit PCM frames that reached the handler as message 11.
 */
public class Launcher$PlayerImpl implements Runnable
{
    private final Launcher launcher;
    private final byte[] buffer;
    private final int rate;
    private final int channels;

    public Launcher$PlayerImpl(Launcher launcher, byte[] buffer, int rate, int channels)
    {
        this.launcher = launcher;
        this.buffer = buffer;
        this.rate = rate;
        this.channels = channels;
    }

    @Override
    public void run()
    {
        Player.getInstance(launcher.context).playPcm(buffer, rate);
    }
}

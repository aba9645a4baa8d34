/*
 * Plays sound in two ways through one shared instance: compressed audio through a MediaPlayer
 * built from a FileDescriptor, a Uri or a path string, and raw 16-bit mono PCM through a static
 * AudioTrack that a delayed Handler callback stops after the computed clip length. startPlayback
 * creates, configures and prepares a new MediaPlayer, and PreparedListener then starts it.
 * Completion or error releases that player and forwards to the caller's listener. Every release
 * goes through releaseSafely under the Player.class lock, which also clears mMediaPlayer when the
 * released player is the current one. pcmPlaying lets only one PCM clip play at a time.
 */
package com.evrivo.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Player {
    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static Player instance = null;
    private AudioManager am;
    private AudioTrack audioTrack;
    private int volume;
    /**
     * Set by playPcm and cleared by StopTrackRunnable; while it is true, playPcm drops new data.
     */
    boolean pcmPlaying;
    /**
     * The current MediaPlayer, or null once it has been released through releaseSafely or
     * stopPlayback.
     */
    private MediaPlayer mMediaPlayer;

    private Player(Context context) {
        this.am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The stream volume is read once here; playback itself runs at full gain on the music
        // stream, so the system volume applies as it is at play time.
        this.volume = this.am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Starting playback here means startPlayback never calls start itself; playback begins once
     * the player reports it is prepared.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    }

    /**
     * Releases the finished player first, then notifies the caller, so the caller never sees a
     * live player.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        private MediaPlayer.OnCompletionListener listener = null;

        CompletionListener(MediaPlayer.OnCompletionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Player.this.releaseSafely(mp);
            // Cleared before forwarding, so the wrapped listener always receives null and must not
            // use its argument.
            mp = null;
            if (this.listener != null) {
                this.listener.onCompletion(mp);
            }
        }
    }

    /**
     * Handles errors the same way as completion; returning true marks the error as handled, so
     * MediaPlayer does not also call the completion listener, and the caller is notified exactly
     * once.
     */
    class ErrorListener implements MediaPlayer.OnErrorListener {
        private MediaPlayer.OnCompletionListener listener = null;

        ErrorListener(MediaPlayer.OnCompletionListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Player.this.releaseSafely(mp);
            mp = null;
            if (this.listener != null) {
                this.listener.onCompletion(mp);
            }
            return true;
        }
    }

    class StopTrackRunnable implements Runnable {
        @Override
        public void run() {
            // Runs after the computed clip length; flush drops any unplayed data, release frees the
            // track, and clearing pcmPlaying lets the next playPcm call through.
            AudioTrack track = Player.this.audioTrack;
            track.flush();
            track.stop();
            track.release();
            Player.this.pcmPlaying = false;
        }
    }

    public static Player getInstance(Context context) {
        Player player = instance;
        if(player == null) {
            player = new Player(context);
            instance = player;
        }

        return player;
    }

    /**
     * The suffix has no dot, so the name ends in "mp3" without an extension separator. The
     * returned descriptor belongs to a FileInputStream that stays open, which keeps the descriptor
     * valid for MediaPlayer; deleteOnExit removes the file only on a normal VM exit.
     */
    public static FileDescriptor writeToTempFile(Context context, byte[] data) throws IOException {
        File tempFile = File.createTempFile("temp", "mp3", context.getCacheDir());
        tempFile.deleteOnExit();
        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(tempFile));
        try {
            stream.write(data);
        } finally {
            stream.close();
        }
        return new FileInputStream(tempFile).getFD();
    }

    /**
     * release runs even when stop throws, so native resources are freed; the exception still
     * reaches the caller.
     */
    private synchronized void stopAndRelease(MediaPlayer mp) {
        try {
            mp.stop();
        } finally {
            mp.release();
        }
    }

    /**
     * Acts only on a player that is currently playing; a prepared but idle player is left in
     * place.
     */
    public final void stopPlayback() {
        if(this.mMediaPlayer != null) {
            if(this.mMediaPlayer.isPlaying()) {
                synchronized(Player.class) {
                    this.releaseSafely(this.mMediaPlayer);
                    this.mMediaPlayer = null;
                }
            }
        }
    }
    protected final void releaseSafely(MediaPlayer mp) {
        // Holds the same lock as stopPlayback; a null player is ignored and an
        // IllegalStateException from stop is only logged. A released player is no longer current.
        synchronized(Player.class) {
            if (mp != null) {
                try {
                    stopAndRelease(mp);
                }
                catch (IllegalStateException e) {
                    Log.w("MediaPlayer", "MediaPlayer IllegalStateException: " + e);
                }
                if (this.mMediaPlayer == mp) {
                    this.mMediaPlayer = null;
                }
            }
        }
    }

    /**
     * Synchronized with stopAndRelease on the instance, and ignores null data.
     */
    public final synchronized void playPcm(byte[] data, int sampleRate) {
        if(data != null && !this.pcmPlaying) {
            this.pcmPlaying = true;
            // duration of 16-bit PCM data in milliseconds
            long time = (long) (data.length / (2f * sampleRate) * 1000f);
            // The buffer is exactly the clip size; in MODE_STATIC the whole clip has to be written
            // before play is called.
            this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STATIC);
            this.audioTrack.setStereoVolume(1f, 1f);
            this.audioTrack.write(data, 0, data.length);
            this.audioTrack.play();
            // A Handler created with no arguments binds to the calling thread's Looper, so playPcm
            // must run on a thread that has one.
            new Handler().postDelayed(new StopTrackRunnable(), time);
        }
    }

    /**
     * Returns false for a null source or while the current player is still playing, and true once
     * the new player is prepared; IOException from setDataSource or prepare reaches the caller.
     */
    public final boolean startPlayback(Context context, Object dataSource, MediaPlayer.OnCompletionListener listener) throws IOException {
        boolean started = false;
        if(dataSource != null) {
            if(this.mMediaPlayer != null) {
                try {
                    if (this.mMediaPlayer.isPlaying()) {
                        return started;
                    }
                    else {
                        // stop on a player in the wrong state throws IllegalStateException, which
                        // is ignored once the player is released, and a new player replaces it.
                        this.stopAndRelease(this.mMediaPlayer);
                    }
                }
                catch (IllegalStateException e) {}
            }

            this.mMediaPlayer = new MediaPlayer();
            if(this.mMediaPlayer != null) {
                this.mMediaPlayer.setVolume(1f, 1f);
                // FileDescriptor sources, such as those from writeToTempFile, are used directly, a
                // Uri is resolved through the context, and any other object is passed as its
                // toString path.
                if(dataSource instanceof FileDescriptor) {
                    this.mMediaPlayer.setDataSource(((FileDescriptor)dataSource));
                }
                else if(dataSource instanceof Uri) {
                    this.mMediaPlayer.setDataSource(context, ((Uri)dataSource));
                }
                else {
                    this.mMediaPlayer.setDataSource(dataSource.toString());
                }

                this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mMediaPlayer.setOnPreparedListener(new PreparedListener());
                this.mMediaPlayer.setOnCompletionListener(new CompletionListener(listener));
                this.mMediaPlayer.setOnErrorListener(new ErrorListener(listener));
                // prepare blocks until the source is ready, and its completion triggers
                // PreparedListener.
                this.mMediaPlayer.prepare();
            }

            started = true;
        }

        return started;
    }
}

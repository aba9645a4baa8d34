/*
 * Defers playback of one named media item: run calls MediaTranslateActivity.playMedia with the
 * activity and the name given at construction.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class MediaTranslateRunnable implements Runnable {
    final MediaTranslateActivity activity;

    private String mediaName;

    public MediaTranslateRunnable(MediaTranslateActivity activity, String name) {
        this.activity = activity;
        mediaName = name;
    }

    @Override
    public final void run() {
        MediaTranslateActivity.playMedia(activity, mediaName);
    }
}

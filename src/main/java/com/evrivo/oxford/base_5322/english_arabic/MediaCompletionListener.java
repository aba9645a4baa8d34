/*
 * When a MediaPlayer finishes playback, tells the translator that the named media stopped playing.
 * The name is fixed at construction, so one instance reports for one media item only.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.media.MediaPlayer;

import com.evrivo.translation.TranslateImpl;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaTranslateActivity activity;
    final TranslateImpl translator;
    final String mediaName;

     MediaCompletionListener(MediaTranslateActivity activity, TranslateImpl translator, String name) {
        this.activity = activity;
        this.translator = translator;
        mediaName = name;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        translator.notifyPlayStopped(mediaName);
    }
}

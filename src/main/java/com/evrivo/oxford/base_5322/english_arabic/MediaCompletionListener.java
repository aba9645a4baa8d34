package com.evrivo.oxford.base_5322.english_arabic;

import android.media.MediaPlayer;

import com.evrivo.translation.TranslateImpl;

final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaTranslateActivity activity;
    final TranslateImpl translator;
    final String mediaName;

     MediaCompletionListener(MediaTranslateActivity mediatranslateactivity, TranslateImpl translateimpl, String name) {
        activity = mediatranslateactivity;
        translator = translateimpl;
        mediaName = name;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        // Passes back the same media name this listener was built with, so the translator finishes
        // the matching playback.
        translator.notifyPlayStopped(mediaName);
    }
}

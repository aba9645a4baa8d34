/*
 * Positive-button handler for the external-sound download warning that handleUrl shows. On click
 * it records the confirmation through SettingsActivity, then plays the sound using the ids and
 * word captured when the dialog was built.
 */
package com.evrivo.translation;

import android.content.DialogInterface;

import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;

final class ExtSoundClickListener implements DialogInterface.OnClickListener
{
    final TranslateImpl owner;
    final int extDictId;
    /**
     * The dictionary id taken from the URL path.
     */
    final int dictionaryId;
    final String word;

    ExtSoundClickListener(TranslateImpl owner, int extDictId, int dictionaryId, String word)
    {
        this.owner = owner;
        this.extDictId = extDictId;
        this.dictionaryId = dictionaryId;
        this.word = word;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // The dialog and button arguments are ignored, because everything needed comes from the
        // captured fields.
        SettingsActivity.onDownloadConfirmed(owner.activity);
        owner.launcher.playWordSound(owner.activity, extDictId, dictionaryId, word);
    }
}

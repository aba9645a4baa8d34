/*
 * Answers a cancel of the external sound question by only dismissing the dialog, whichever button
 * index arrives.
 */
package com.evrivo.translation;

import android.content.DialogInterface;

/**
 * Cancel of the external sound question: nothing is recorded and nothing plays.
 */
final class ExtSoundCancelListener implements DialogInterface.OnClickListener
{
    final TranslateImpl owner;

    ExtSoundCancelListener(TranslateImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}

/*
 * Sends each click on the dictionary button to the activity's switchDictionary call and does not
 * look at the clicked view.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.View;

final class DictionaryButtonClickListener implements View.OnClickListener {

    final DictionaryActivity activity;

    DictionaryButtonClickListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Switches to the other direction.
        activity.switchDictionary();
    }
}

/*
 * Switches the favorites list adapter's mode each time its view is clicked; the activity's adapter
 * must already be set when a click arrives.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.view.View;

final class FavoritesActionClickListener implements View.OnClickListener {
    final ModernFavoritesActivity activity;

     FavoritesActionClickListener(ModernFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.adapter.switchMode();
    }
}

package com.evrivo.oxford.base_5322.english_arabic.widget;

import android.view.View;

/**
 * Forwards a click on the favorites dialog's header button to its AddToFavoritesManager, which
 * setFavoritesManager must have set before the click.
 */
final class FavoritesButtonListener implements android.view.View.OnClickListener {

    final FavoritesDialog dialog;

    FavoritesButtonListener(FavoritesDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.favoritesManager.onHeaderButtonClick();
    }
}

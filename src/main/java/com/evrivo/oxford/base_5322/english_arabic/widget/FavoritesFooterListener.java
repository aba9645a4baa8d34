package com.evrivo.oxford.base_5322.english_arabic.widget;

import android.view.View;

final class FavoritesFooterListener implements android.view.View.OnClickListener {

    final FavoritesDialog dialog;

    FavoritesFooterListener(FavoritesDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The footer has no cursor row behind it, so -1 is passed as the id.
        dialog.addWordToFavorites(-1L);
    }
}

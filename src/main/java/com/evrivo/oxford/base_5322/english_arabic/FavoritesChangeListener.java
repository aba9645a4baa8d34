/*
 * Bridges the favorites cursor adapter's content-change callback to the activity, calling
 * updateViews each time the adapter reports a change.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import com.evrivo.core.adapter.FavoritesCursorAdapter;

final class FavoritesChangeListener implements FavoritesCursorAdapter.OnContentChangeListener {
    final ModernFavoritesActivity activity;

     FavoritesChangeListener(ModernFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentChanged() {
        activity.updateViews();
    }
}

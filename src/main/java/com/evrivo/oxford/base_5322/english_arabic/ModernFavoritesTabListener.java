/*
 * When its tab is clicked, runs refreshList and then updateViews on the favorites activity, in
 * that order.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class ModernFavoritesTabListener implements EvriVoTabActivity.OnTabClickListener {
    final ModernFavoritesActivity activity;

     ModernFavoritesTabListener(ModernFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabClicked() {
        activity.refreshList();
        activity.updateViews();
    }
}

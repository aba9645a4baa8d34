package com.evrivo.core.adapter;

/**
 * Told after the adapter's cursor was requeried because its data changed.
 */
public interface FavoritesCursorAdapter$OnContentChangeListener {
    void onContentChanged();
}

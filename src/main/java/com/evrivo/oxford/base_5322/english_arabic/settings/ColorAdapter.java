/*
 * Adapter for a list of ColorItem values, built on the settings_color_item layout. Each row is
 * painted with its item's color, and the row text stays empty because ColorItem.toString returns
 * "".
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrivo.oxford.base_5322.english_arabic.R;

import java.util.List;

final class ColorAdapter extends ArrayAdapter {

    final SettingsGeneralActivity activity;

    public ColorAdapter(SettingsGeneralActivity activity, Context context, List list) {
        super(context, R.layout.settings_color_item, list);
        this.activity = activity;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        view = super.getView(i, view, viewgroup);
        // getItem must hold ColorItem objects, or this cast throws.
        view.setBackgroundColor(((ColorItem) getItem(i)).color);
        return view;
    }
}

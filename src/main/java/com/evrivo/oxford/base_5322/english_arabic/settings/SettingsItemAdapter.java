package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrivo.oxford.base_5322.english_arabic.R;

import java.util.List;

/**
 * Builds two-line settings rows from SettingItem objects. ArrayAdapter writes each item's
 * toString, its title, into text1 of settings_item, and getView then sets text2 to the subtitle.
 */
final class SettingsItemAdapter extends ArrayAdapter {

    final SettingsActivity activity;

    public SettingsItemAdapter(SettingsActivity activity, Context context, List list) {
        super(context, R.layout.settings_item, android.R.id.text1, list);
        this.activity = activity;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        View row = super.getView(i, view, viewgroup);
        SettingItem settingitem = (SettingItem) getItem(i);
        ((TextView) row.findViewById(android.R.id.text2)).setText(settingitem.subtitle);
        return row;
    }
}

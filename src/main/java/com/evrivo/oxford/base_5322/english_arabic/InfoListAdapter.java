/*
 * Shows a list in rows inflated from info_list_item, putting each item's toString into text1 as
 * ArrayAdapter does.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrivo.core.Utils;

import java.util.List;

final class InfoListAdapter extends ArrayAdapter {
    final InfoActivity activity;

    public InfoListAdapter(InfoActivity activity, Context context, List list) {
        super(context, R.layout.info_list_item, android.R.id.text1, list);
        this.activity = activity;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View row = super.getView(i, view, viewgroup);
        ((TextView)row.findViewById(android.R.id.text1)).setTextSize(Utils.getFontSize());
        return row;
    }
}

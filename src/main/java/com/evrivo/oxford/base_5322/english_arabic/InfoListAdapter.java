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

    public InfoListAdapter(InfoActivity infoactivity, Context context, List list) {
        super(context, 0x7f030015, 0x1020014, list);
        activity = infoactivity;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Reuses the base adapter's row and only overrides text size, so every bind, including
        // recycled views, follows the current font setting.
        View view1 = super.getView(i, view, viewgroup);
        ((TextView)view1.findViewById(0x1020014)).setTextSize(Utils.getFontSize());
        return view1;
    }
}

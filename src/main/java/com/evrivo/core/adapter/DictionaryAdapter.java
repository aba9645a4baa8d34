/*
 * Feeds a ListView from a Dictionary: the count and each item come straight from the dictionary,
 * and each row is a recycled view whose Holder, kept as the view's tag, decides which text pair
 * shows the word. Subclasses can change how a row is filled by overriding bindItem.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * Headword list over the dictionary's current list: one row per word, showing the headword and its
 * part of speech.
 */
public class DictionaryAdapter extends BaseAdapter {

    protected final Context context;
    protected final Dictionary dictionary;
    protected final LayoutInflater inflater;

    public DictionaryAdapter(Context context, Dictionary dictionary) {
        this.context = context;
        this.dictionary = dictionary;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dictionary.getWordsCount();
    }

    /**
     * Returns the WordItem at the given index of the dictionary's current list.
     */
    @Override
    public Object getItem(int position) {
        return dictionary.getWordItem(null, position, true);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row slot rather than a word and changes whenever the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        View rowView = currentView;
        // A row is inflated only when no recycled view is given; its four views are looked up once
        // and kept in the Holder tag, so recycled rows skip findViewById.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.dictionary_list_item, null);
            rowView.setTag(new Holder(context, (TextView) rowView.findViewById(R.id.list_item_word),
                    (TextView) rowView.findViewById(R.id.list_item_part_speech), (TextView) rowView.findViewById(R.id.list_item_rtl_word),
                    (TextView) rowView.findViewById(R.id.list_item_rtl_part_speech)));
        }
        bindItem((Holder) rowView.getTag(), (WordItem) getItem(position));
        return rowView;
    }

    protected void bindItem(Holder holder, WordItem item) {
        holder.bind(item);
    }
}

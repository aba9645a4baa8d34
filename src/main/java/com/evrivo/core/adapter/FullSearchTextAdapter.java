/*
 * Presents full-text search results as one flat list spanning several word lists, where each
 * FullSearchItem is a section covering item.count consecutive positions. A position is mapped to
 * its section and to an offset inside it by walking the sections in order. When no section is
 * highlighted, offset 0 of each section is a disabled header showing the section's label, and the
 * words start at offset 1. getItem switches the dictionary's selected list to the section's
 * wordIndex before fetching, so word rows read from the right list.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.DictionaryActivity;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.util.Iterator;
import java.util.List;

public class FullSearchTextAdapter extends DictionaryAdapter {
  private List items;
  private int totalCount;
  /**
   * True when any section is highlighted; in that case no section gets a header row.
   */
  private boolean flagged;

  public FullSearchTextAdapter(Context context, Dictionary dictionary, List fullSearchItems) {
    super(context, dictionary);
    totalCount = 0;
    items = fullSearchItems;
    for (Iterator i = items.iterator(); i.hasNext();) {
      DictionaryActivity.FullSearchItem item = (DictionaryActivity.FullSearchItem) i.next();
      totalCount += item.count;
      flagged |= item.highlighted;
    }
  }

  /**
   * Subtracts section counts until the position falls inside one: counts 3 and 2 with position 4
   * give offset 1 in the second section. Past the last section the leftover is returned.
   */
  private int toSectionOffset(int pos) {
    for (Iterator i = items.iterator(); i.hasNext();) {
      DictionaryActivity.FullSearchItem item = (DictionaryActivity.FullSearchItem) i.next();
      if (item.count > pos)
        return pos;
      pos -= item.count;
    }
    return pos;
  }

  /**
   * Positions must be below getCount(), since only those fall inside a section.
   */
  private DictionaryActivity.FullSearchItem findSection(int position) {
    for (Iterator i = items.iterator(); i.hasNext();) {
      DictionaryActivity.FullSearchItem item = (DictionaryActivity.FullSearchItem) i.next();
      if (item.count > position)
        return item;
      position -= item.count;
    }
    return null;
  }

  @Override
  public int getCount() {
    return totalCount;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    int offset = toSectionOffset(position);
    // Type 1 is the header layout and type 0 a word row; both must stay below getViewTypeCount().
    return offset == 0 && !flagged ? 1 : 0;
  }

  @Override
  public boolean isEnabled(int position) {
    int offset = toSectionOffset(position);
    return offset != 0 || flagged;
  }

  @Override
  public Object getItem(int position) {
    DictionaryActivity.FullSearchItem item = findSection(position);
    dictionary.selectList(item.wordIndex);
    // With headers, offset 1 is the section's first word, hence the minus one. selectList must run
    // first because super.getItem reads the currently selected list.
    return super.getItem(toSectionOffset(position) - (flagged ? 0 : 1));
  }

  @Override
  public View getView(int position, View currentView, ViewGroup parent) {
    Holder holder = null;
    View rowView = currentView;
    int viewType = getItemViewType(position);
    if (currentView == null) {
      switch (viewType) {
        default:
          break;

        case 0:
          rowView = inflater.inflate(R.layout.dictionary_list_item, null);
          holder = new Holder(context, (TextView) rowView
              .findViewById(R.id.list_item_word), (TextView) rowView.findViewById(R.id.list_item_part_speech), (TextView) rowView
              .findViewById(R.id.list_item_rtl_word), (TextView) rowView.findViewById(R.id.list_item_rtl_part_speech));
          break;

        case 1:
          rowView = inflater.inflate(R.layout.dictionary_section_header, null);
          holder = new Holder();
          holder.text = (TextView) rowView.findViewById(R.id.section_header_text);
          break;
      }
      rowView.setTag(holder);
    } else {
      holder = (Holder) currentView.getTag();
    }
    switch (viewType) {
      default:
        break;

      case 0:
        // getItem also changes the dictionary's selected list as a side effect.
        bindItem(holder, (WordItem) getItem(position));
        break;

      case 1:
        DictionaryActivity.FullSearchItem item = findSection(position);
        holder.text.setText(item.label);
        break;
    }
    return rowView;
  }

}

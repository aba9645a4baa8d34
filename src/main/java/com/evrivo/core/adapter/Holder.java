/*
 * Holds the views of one recycled row so binding needs no lookups; bind checks the headword for
 * Arabic letters, fills the matching pair through show and clears the other pair by showing null
 * in it.
 */
package com.evrivo.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ArabicGlyphUtils;

/**
 * Views of one list row. A header row uses only text. A word row has a headword and a
 * part-of-speech view on the left for left-to-right words and another pair on the right for Arabic
 * words; only the pair that fits the word is shown.
 */
public class Holder {

    public TextView text;
    private TextView word, partOfSpeech, rtlWord, rtlPartOfSpeech;

    public Holder() {
    }

    public Holder(Context context, TextView word, TextView partOfSpeech, TextView rtlWord, TextView rtlPartOfSpeech) {
        this.word = word;
        this.partOfSpeech = partOfSpeech;
        this.rtlWord = rtlWord;
        this.rtlPartOfSpeech = rtlPartOfSpeech;
    }

    final void bind(WordItem item) {
        String headword = item == null ? "" : item.getWord();
        // A null headword counts as left-to-right; a null item gives an empty headword, which
        // keeps the left word view visible but blank.
        boolean rtl = headword != null && ArabicGlyphUtils.hasArabicLetters(headword);
        show(rtl ? rtlWord : word, rtl ? rtlPartOfSpeech : partOfSpeech, headword,
                item == null ? null : item.getPartOfSpeech());
        show(rtl ? word : rtlWord, rtl ? partOfSpeech : rtlPartOfSpeech, null, null);
    }

    /**
     * Fills a headword/part-of-speech pair; a pair without a headword is hidden, and so is an empty
     * part of speech.
     */
    private static void show(TextView wordView, TextView posView, String headword, String pos) {
        wordView.setVisibility(headword == null ? View.GONE : View.VISIBLE);
        wordView.setText(headword);
        // Size follows the app font size capped at 20: a setting of 24 gives 20, while 16 stays
        // 16.
        wordView.setTextSize(Math.min(Utils.getFontSize(), 20));
        // An empty or null part of speech hides its view, so words without one take no space for
        // it.
        posView.setVisibility(TextUtils.isEmpty(pos) ? View.GONE : View.VISIBLE);
        posView.setText(pos);
    }
}

package com.evrivo.oxford.base_5322.english_arabic;

public class DictionaryActivity$FullSearchItem {
   
    public boolean highlighted;
    public String label;
    public int count;
    public int wordIndex;

    public DictionaryActivity$FullSearchItem(DictionaryActivity activity, String label, int count, int wordIndex) {
        this.activity = activity;
        this.label = label;
        this.count = count;
        this.wordIndex = wordIndex;
    }

    final DictionaryActivity activity;

}

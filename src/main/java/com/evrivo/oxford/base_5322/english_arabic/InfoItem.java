package com.evrivo.oxford.base_5322.english_arabic;

final class InfoItem {

    String title;

    int type;

    int value;

    final InfoActivity activity;

    public InfoItem(InfoActivity infoactivity, String s, int i, byte byte0) {
        activity = infoactivity;
        title = s;
        type = i;
    }

    /**
     * Items built with a value always get type 1; the other constructor leaves value at 0.
     */
    public InfoItem(InfoActivity infoactivity, String s, int i) {
        this(infoactivity, s, 1, (byte)0);
        value = i;
    }

    @Override
    public final String toString() {
        return title;
    }
}

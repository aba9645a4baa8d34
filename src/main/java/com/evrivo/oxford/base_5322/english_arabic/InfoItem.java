/*
 * Represents one info-list entry, displayed by its title through toString. The title-and-value
 * constructor always sets type to 1 and records the value; the other leaves value at 0.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class InfoItem {

    String title;

    int type;

    int value;

    final InfoActivity activity;

    public InfoItem(InfoActivity activity, String title, int type, byte byte0) {
        this.activity = activity;
        this.title = title;
        this.type = type;
    }

    public InfoItem(InfoActivity activity, String title, int value) {
        this(activity, title, 1, (byte)0);
        this.value = value;
    }

    @Override
    public final String toString() {
        return title;
    }
}

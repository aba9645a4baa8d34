/*
 * Holds one int color for ColorAdapter; toString returns an empty string, so a row shows only its
 * background.
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

final class ColorItem {

    final SettingsGeneralActivity activity;
    int color;

    public ColorItem(SettingsGeneralActivity activity, int i) {
        this.activity = activity;
        color = i;
    }

    public final String toString() {
        return "";
    }
}

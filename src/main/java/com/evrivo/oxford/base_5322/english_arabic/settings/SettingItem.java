package com.evrivo.oxford.base_5322.english_arabic.settings;

/**
 * Holds one row for SettingsItemAdapter. toString returns the title, which fills the first text
 * line, the subtitle fills the second, and value is an int carried with them.
 */
final class SettingItem {

    final SettingsActivity activity;
    int value;
    String title;
    String subtitle;

    public SettingItem(SettingsActivity activity, String title, String subtitle, int value) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    public final String toString() {
        return title;
    }
}

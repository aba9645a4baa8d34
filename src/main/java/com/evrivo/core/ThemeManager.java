/*
 * Reads and writes the colour scheme choice in the default preferences and hands out its colours.
 * Every getter reads the preference again, so a change made through setCurrentTheme shows on the
 * next call.
 */
package com.evrivo.core;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * The chosen colour scheme, stored by name under "color_scheme" in the default preferences.
 */
public final class ThemeManager
{
    private static final String KEY = "color_scheme";

    private ThemeManager()
    {
    }

    /**
     * The stored scheme; BLACK when none or an unknown one is stored.
     */
    public static Themes getCurrentTheme(Context context)
    {
        // A missing key yields null, which matches no constant, so the loop falls through to
        // BLACK. Because the choice is stored by constant name, renaming a constant also sends
        // stored choices back to BLACK.
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
        for (Themes theme : Themes.values())
        {
            if (theme.name().equals(name))
            {
                return theme;
            }
        }
        return Themes.BLACK;
    }

    /**
     * Stores the scheme and makes it the one ClientState hands out.
     */
    public static void setCurrentTheme(Context context, Themes theme)
    {
        // commit writes synchronously, so the choice is on disk before ClientState switches to it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, theme.name()).commit();
        ClientState.setColorScheme(theme);
    }

    public static int getBackgroundColor(Context context)
    {
        return getCurrentTheme(context).getBackgroundColor();
    }

    public static int getHeaderColor(Context context)
    {
        return getCurrentTheme(context).getHeaderColor();
    }

    /**
     * The colour schemes: background, header and text colour (ARGB), and the scheme's name.
     */
    public enum Themes
    {
        /**
         * Each colour is an int with the alpha byte first; 0xff in that byte makes the colour
         * fully opaque.
         */
        BLACK(0xff000000, 0xff1f3a5f, 0xffeeeeee, R.string.theme_black),
        NAVY(0xff0d1b2a, 0xff24476b, 0xffe0e6ee, R.string.theme_navy),
        GREEN(0xff102a1c, 0xff2e5e3e, 0xffe6f0e8, R.string.theme_green),
        BROWN(0xff2b1d0e, 0xff5c3d1e, 0xfff4e6cc, R.string.theme_brown);

        private final int backgroundColor;
        private final int headerColor;
        private final int textColor;
        /**
         * A string resource id for the scheme's display name, separate from the constant name that
         * gets stored.
         */
        private final int nameId;

        Themes(int backgroundColor, int headerColor, int textColor, int nameId)
        {
            this.backgroundColor = backgroundColor;
            this.headerColor = headerColor;
            this.textColor = textColor;
            this.nameId = nameId;
        }

        public int getBackgroundColor()
        {
            return backgroundColor;
        }

        public int getHeaderColor()
        {
            return headerColor;
        }

        public int getTextColor()
        {
            return textColor;
        }

        public int getNameId()
        {
            return nameId;
        }
    }
}

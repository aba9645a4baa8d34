package com.evrivo.core;

import android.content.Context;
import android.preference.PreferenceManager;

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
    public static ThemeManager$Themes getCurrentTheme(Context context)
    {
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, null);
        for (ThemeManager$Themes theme : ThemeManager$Themes.values())
        {
            if (theme.name().equals(name))
            {
                return theme;
            }
        }
        return ThemeManager$Themes.BLACK;
    }

    /**
     * Stores the scheme and makes it the one ClientState hands out.
     */
    public static void setCurrentTheme(Context context, ThemeManager$Themes theme)
    {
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
}

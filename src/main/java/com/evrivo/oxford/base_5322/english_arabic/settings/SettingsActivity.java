/*
 * Keeps the app-wide on/off options in the default SharedPreferences behind static getters and
 * setters that other screens call with any Context. It also shows the settings tab as three
 * summary rows. onResume rebuilds those rows each time the tab returns, so values changed in the
 * sub-screens appear without any extra signalling. Tapping a row maps the clicked item's value
 * through SCREENS and opens that screen with startScreen.
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings tab: the general, sound and view screens with their current values. Also holds
 * the options other screens read, each stored in the default preferences.
 */
public class SettingsActivity extends SettingBaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * onItemClick indexes this array by the clicked SettingItem's value, so its order must match
     * the numbers the rows are built with in onResume.
     */
    private static final Class[] SCREENS = {SettingsGeneralActivity.class, SettingsSoundActivity.class,
            SettingsViewActivity.class};
    /**
     * This is a HashMap, so values() yields the keys in no set order. onResume only counts them,
     * so order does not matter there.
     */
    private static final Map<Integer, String> VIEW_KEYS = new HashMap<Integer, String>();

    static
    {
        VIEW_KEYS.put(0, "view_recent");
        VIEW_KEYS.put(1, "view_favorites");
        VIEW_KEYS.put(2, "view_interface");
        VIEW_KEYS.put(3, "view_background");
    }

    private ListView listView;

    private static SharedPreferences getPreferences(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The view options' preference keys by row position of the view screen.
     */
    static Map getViewPreferenceKeys()
    {
        // Returns the live map, not a copy, so a caller that changes it also changes the keys
        // onResume counts.
        return VIEW_KEYS;
    }

    /**
     * Whether articles show their hidden parts; off until the user turns it on.
     */
    public static boolean isShowAll(Context context)
    {
        return getPreferences(context).getBoolean("show_all", false);
    }

    public static void setShowAll(Context context, boolean showAll)
    {
        // commit() writes synchronously, so the value is stored before the call returns. Every
        // setter here does the same.
        getPreferences(context).edit().putBoolean("show_all", showAll).commit();
    }

    /**
     * Whether to ask before a sound is downloaded; on until a download is confirmed.
     */
    public static boolean isDownloadWarningEnabled(Context context)
    {
        return getPreferences(context).getBoolean("download_warning", true);
    }

    static void setDownloadWarningEnabled(Context context, boolean enabled)
    {
        getPreferences(context).edit().putBoolean("download_warning", enabled).commit();
    }

    /**
     * A confirmed download turns the question off; the general settings turn it back on.
     */
    public static void onDownloadConfirmed(Context context)
    {
        setDownloadWarningEnabled(context, false);
    }

    /**
     * Whether the show-all button has not been pressed yet, so its question is still due.
     */
    public static boolean isFirstRun(Context context)
    {
        return getPreferences(context).getBoolean("first_run", true);
    }

    public static void setFirstRunDone(Context context)
    {
        setFirstRun(context, false);
    }

    static void setFirstRun(Context context, boolean firstRun)
    {
        getPreferences(context).edit().putBoolean("first_run", firstRun).commit();
    }

    /**
     * Whether the dictionary's search field starts empty.
     */
    public static boolean shouldClearSearch(Context context)
    {
        return getPreferences(context).getBoolean("clear_search", false);
    }

    static void setClearSearch(Context context, boolean clear)
    {
        getPreferences(context).edit().putBoolean("clear_search", clear).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_view);
        setTitle(R.string.tab_setting);
        listView = (ListView) findViewById(R.id.settings_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        // The font size is cut to an int before it is formatted into the summary.
        items.add(new SettingItem(this, getString(R.string.settings_general), getString(R.string.settings_general_summary,
                (int) Utils.getFontSize(), getString(ThemeManager.getCurrentTheme(this).getNameId())), 0));
        // Two lines, UK then US, each saying whether that sound base is installed.
        items.add(new SettingItem(this, getString(R.string.settings_sound), getString(soundState(R.string.SN_patch1), getString(R.string.sound_en_uk))
                + "\n" + getString(soundState(R.string.SN_patch2), getString(R.string.sound_en_us)), 1));
        // Counts the view options left on. A key never stored counts as on, so with only
        // view_favorites turned off the summary reads 3 of 4.
        int shown = 0;
        for (String key : VIEW_KEYS.values())
        {
            shown += getPreferences(this).getBoolean(key, true) ? 1 : 0;
        }
        items.add(new SettingItem(this, getString(R.string.settings_view_title), getString(R.string.settings_view_summary,
                shown, VIEW_KEYS.size()), 2));
        // A new adapter on each resume replaces the old rows rather than updating them.
        listView.setAdapter(new SettingsItemAdapter(this, this, items));
    }

    /**
     * The installed or absent text for the sound base of the given name resource.
     */
    private int soundState(int baseName)
    {
        BaseManager.Base base = BaseManager.getInstance(this).getBaseInfo(getString(baseName));
        // A base that BaseManager has no record of is reported as absent, the same as one that is
        // not yet available.
        return base != null && base.isAvailable(this) ? R.string.sound_base_installed : R.string.sound_base_absent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The screen is chosen from the item's own value rather than from the raw position.
        startScreen(new Intent(this, SCREENS[((SettingItem) parent.getItemAtPosition(position)).value]));
    }
}

/*
 * Lists six rows whose order must match the positions onItemClick switches on: font size, colour
 * scheme, then four on/off options read and written through SettingsActivity. The two dialog rows
 * record dialogRow and open a dialog; its onClick stores the pick, applies it and redraws. The
 * toggle rows flip their stored value and redraw at once. refresh rebuilds the whole list from the
 * stored values every time, so a row never shows a value older than what is stored.
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrivo.core.ClientState;
import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.util.ArrayList;

/**
 * General settings: font size, colour scheme, and the options SettingsActivity holds, each row
 * showing its current value. Font size and colour scheme are chosen in a dialog, the other rows
 * switch on tap.
 */
public class SettingsGeneralActivity extends SettingBaseActivity
        implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
    /**
     * Scale of the font size setting (Utils.getFontSize) and line spacing in pixels at the
     * default size (Utils.getLineSpacing).
     */
    public static float fontOffset = 1.0f;
    public static float lineSpacingOffset = 4.0f;

    /**
     * The font size settings offered; 153 is the default ClientState.loadFontSize reads.
     */
    private static final int[] FONT_SIZES = {109, 131, 153, 175, 197};
    /**
     * These are row positions in the order refresh adds them. The toggles use the bare numbers 2
     * to 5 in the same order.
     */
    private static final int FONT_ROW = 0;
    private static final int COLOR_ROW = 1;

    private ListView listView;
    /**
     * The row whose dialog is open.
     */
    private int dialogRow;

    /**
     * Applies the stored font size and colour scheme; runs when the preferences are loaded.
     */
    public static void applySettings(Context context)
    {
        // Pushes the stored values into ClientState before any page is built; HTMLBuilder.pageHead
        // reads the colour scheme from there.
        ClientState.loadFontSize(context);
        ClientState.setColorScheme(ThemeManager.getCurrentTheme(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_view);
        setTitle(R.string.settings_general);
        listView = (ListView) findViewById(R.id.settings_list);
        listView.setOnItemClickListener(this);
        refresh();
    }

    private String option(int title, boolean on)
    {
        // Formats one toggle row as its title plus the on or off label, through settings_option.
        return getString(R.string.settings_option, getString(title), getString(on ? R.string.settings_on : R.string.settings_off));
    }

    private void refresh()
    {
        ArrayList<String> rows = new ArrayList<String>();
        // Cast to int, so a fractional size is shown truncated.
        rows.add(getString(R.string.settings_font_size, (int) Utils.getFontSize()));
        rows.add(getString(R.string.settings_color_scheme, getString(ThemeManager.getCurrentTheme(this).getNameId())));
        rows.add(option(R.string.settings_clear_search, SettingsActivity.shouldClearSearch(this)));
        rows.add(option(R.string.settings_show_all, SettingsActivity.isShowAll(this)));
        rows.add(option(R.string.settings_download_warning, SettingsActivity.isDownloadWarningEnabled(this)));
        rows.add(option(R.string.settings_first_run, SettingsActivity.isFirstRun(this)));
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.info_list_item, android.R.id.text1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (position)
        {
            case FONT_ROW:
                // The labels show each size scaled by fontOffset, while the raw values stay in
                // FONT_SIZES for storing.
                String[] sizes = new String[FONT_SIZES.length];
                int checked = -1;
                for (int i = 0; i < FONT_SIZES.length; i++)
                {
                    sizes[i] = String.valueOf((int) Utils.scaleFontSize(FONT_SIZES[i], fontOffset));
                    // checked ends as the index whose raw size equals the current one, or -1 when
                    // none does, which leaves no item ticked.
                    checked = FONT_SIZES[i] == ClientState.getFontSize() ? i : checked;
                }
                // Set before the dialog opens, because onClick serves both dialogs and tells them
                // apart only by dialogRow.
                dialogRow = position;
                new AlertDialog.Builder(Utils.getRootActivity(this)).setTitle(R.string.settings_font_size_title)
                        .setSingleChoiceItems(sizes, checked, this).show();
                // Returns without a refresh; the dialog's onClick refreshes after a choice is
                // made.
                return;
            case COLOR_ROW:
                ArrayList<ColorItem> colors = new ArrayList<ColorItem>();
                // One swatch per theme in enum order, so the picked position indexes
                // Themes.values() in onClick.
                for (ThemeManager.Themes theme : ThemeManager.Themes.values())
                {
                    colors.add(new ColorItem(this, theme.getBackgroundColor()));
                }
                dialogRow = position;
                new AlertDialog.Builder(Utils.getRootActivity(this)).setTitle(R.string.settings_color_scheme_title)
                        .setAdapter(new ColorAdapter(this, this, colors), this).show();
                return;
            case 2:
                SettingsActivity.setClearSearch(this, !SettingsActivity.shouldClearSearch(this));
                break;
            case 3:
                SettingsActivity.setShowAll(this, !SettingsActivity.isShowAll(this));
                break;
            case 4:
                SettingsActivity.setDownloadWarningEnabled(this, !SettingsActivity.isDownloadWarningEnabled(this));
                break;
            default:
                // The last row, position 5, toggles the first-run flag; any other position would
                // also land here.
                SettingsActivity.setFirstRun(this, !SettingsActivity.isFirstRun(this));
                break;
        }
        // Redraws so the toggled row shows its new on or off value.
        refresh();
    }

    /**
     * A choice in the font size or colour scheme dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A single-choice list stays open after a pick unless it is dismissed here.
        dialog.dismiss();
        if (dialogRow == FONT_ROW)
        {
            // which indexes FONT_SIZES in the same order the labels were built. The raw size is
            // stored under font_size and also set on ClientState so it takes effect now; for
            // example, which 3 stores 175.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("font_size", FONT_SIZES[which]).commit();
            ClientState.setFontSize(FONT_SIZES[which]);
        }
        else
        {
            ThemeManager.setCurrentTheme(this, ThemeManager.Themes.values()[which]);
            // Repaints this screen's background at once with the theme just set.
            findViewById(R.id.root_layout).setBackgroundColor(ThemeManager.getBackgroundColor(this));
        }
        refresh();
    }
}

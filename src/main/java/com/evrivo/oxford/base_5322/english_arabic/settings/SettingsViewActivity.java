package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrivo.oxford.base_5322.english_arabic.R;

import java.util.Map;

/**
 * Lets the user tick view options in a multiple-choice list of four labels. onResume checks each
 * row from a boolean preference, using the key keyMap holds for that row index. onPause and
 * onSaveInstanceState write the checked states back. Rows and keys pair only by position, so the
 * label order in onCreate has to match the map's indexes.
 */
public class SettingsViewActivity extends SettingBaseActivity {

    private Map keyMap = SettingsActivity.getViewPreferenceKeys();
    private ListView listView;
    private SharedPreferences preferences;

    private void savePreferences() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            // Each key gets its own editor and a synchronous commit.
            preferences.edit().putBoolean((String) keyMap.get(i), checked.get(i)).commit();
        }
    }

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.settings_view);
        setTitle(R.string.settings_view_title);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        listView = (ListView) findViewById(R.id.settings_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter(
                this, R.layout.list_item_single_choice, new String[]{
                getString(R.string.view_recent),
                getString(R.string.view_favorites),
                getString(R.string.view_interface),
                getString(R.string.view_background)
        }));
    }

    protected void onPause() {
        super.onPause();
        savePreferences();
    }

    protected void onResume() {
        super.onResume();
        // A row whose key has never been stored starts checked, since the default is true.
        for (int i = 0; i < keyMap.size(); i++) {
            listView.setItemChecked(i, preferences.getBoolean((String) keyMap.get(i), true));
        }
    }

    protected void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);
        savePreferences();
    }
}

/*
 * Lists the search history from the launcher's history manager through a cursor adapter, with word
 * and part of speech in each row. The cursor is reloaded on every resume and after clearing. A tap
 * rebuilds a WordItem from the row, looks it up in the current dictionary, and opens either its
 * translation or the dictionary tab.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.FavoritesManager;

/**
 * The words viewed, newest first. A tap opens the word's article (or the dictionary tab when the
 * base lacks it); Clear asks and then empties the history.
 */
public class HistoryActivity extends ThemeActivity implements AdapterView.OnItemClickListener {
    private Launcher launcher;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launcher = ((LaunchApplication) getApplication()).getLauncher(this);
        setContentView(R.layout.history_layout);
        setTitle(R.string.recent_search);
        // The adapter starts with no cursor, and refresh supplies one in onResume; flag 0 turns
        // off automatic requery.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"word", "part"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView list = (ListView) findViewById(R.id.history_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.history_clear_button).setOnClickListener(new ClearHistoryListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swapping in null makes the adapter close the last cursor.
        adapter.changeCursor(null);
    }

    private void refresh() {
        adapter.changeCursor(launcher.getHistoryManager().getCursor());
        // Clear is disabled whenever the history is empty.
        findViewById(R.id.history_clear_button).setEnabled(!adapter.isEmpty());
    }

    static void clearHistory(HistoryActivity activity) {
        activity.launcher.getHistoryManager().clear();
        activity.refresh();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Cursor c = (Cursor) adapter.getItem(position);
        WordItem word = new WordItem();
        word.setWord(c.getString(c.getColumnIndex("word")));
        word.setPartOfSpeech(c.getString(c.getColumnIndex("part")));
        // findWord sets the word's index from the row's language column, and -1 means the
        // dictionary has no such entry.
        FavoritesManager.findWord(launcher.getDictionary(), word, c.getInt(c.getColumnIndex("language")));
        if (word.getIndex() != -1) {
            Utils.openWordTranslation(this, word);
        } else {
            Utils.openDictionaryTab(this);
        }
    }
}

/*
 * Shows the user's favorites as a two-level list: a root list of entries, some of which are
 * folders, and the words inside one open folder. A single FavoritesCursorAdapter serves both
 * levels, and its root flag, folder name and id, and swapped cursor and column mapping decide what
 * is shown. updateViews then matches the empty text, folder header, focus and action button to
 * that state. Each item click records the current level and position in default shared
 * preferences, and onResume reads them back when the restore flag is set, reopening that level.
 * The back key steps from a folder to the root before leaving, and cursors registered for
 * management are closed in onDestroy.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.FavoritesCursorAdapter;
import com.evrivo.core.data.AddToFavoritesManager;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.core.data.SQLDataBaseColumn;

import java.util.ArrayList;

public class ModernFavoritesActivity extends ThemeActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private Launcher launcher;

    /**
     * Holds the message shown when the current level has no rows; its text differs between root
     * and folder.
     */
    private TextView emptyView;
    private ListView listView;
    /**
     * Header shown only inside a folder, carrying the folder's name.
     */
    private View infoView;
    /**
     * The add-to-folder button, visible only at the root level.
     */
    private View actionButton;
    private FavoritesManager favoritesManager;
    FavoritesCursorAdapter adapter;
    AddToFavoritesManager addToFavorites;

    /**
     * Cached root-level empty message, built on first use so the HTML with the favorites icon is
     * created only once.
     */
    private Spanned emptyText;

    /**
     * Cursor for the top level, replaced each time refreshList switches back to the root.
     */
    private Cursor rootCursor;
    /**
     * Cursor of the folder last clicked or restored; onItemClick also reads it for root entries
     * without children.
     */
    private Cursor folderCursor;
    /**
     * Cursors passed to startManagingCursor, closed together in onDestroy; access is synchronized
     * on the list itself.
     */
    private ArrayList managedCursors = new ArrayList();

    /**
     * Returns the favorites list to its root level
     */
    final void refreshList() {
        // Does nothing when already at the root, so repeated calls do not create new root cursors.
        if (adapter != null && !adapter.isRoot()) {
            rootCursor = FavoritesManager.getRootCursor(this);
            // The root level binds the name column to R.id.name, while folders bind the word
            // column to the same view.
            adapter.changeCursorAndColumns(rootCursor,
                    new String[]{"name", "partSpeech"},
                    new int[]{R.id.name, R.id.partSpeech});
            adapter.setRoot(true);
            // Setting the adapter again makes the ListView reload from the new cursor and start at
            // the top.
            listView.setAdapter(adapter);
        }
    }

    /**
     * Opens the translation of the favorite row whose _id is given, or the dictionary tab when the
     * word cannot be found.
     */
    private void showWord(int id) {
        Dictionary dict = launcher.getDictionary();
        // The row is fetched by appending the id to the item URI; for id 42 the path ends in /42.
        Cursor c = managedQuery(Uri.withAppendedPath(SQLDataBaseColumn.itemUri, String.valueOf(id)),
                null,
                null,
                null,
                null);

        // A fresh WordItem is filled only if the row exists; otherwise its index is checked as
        // built, so the dictionary tab is shown when it stays -1.
        WordItem word = new WordItem();
        if (c != null && c.moveToFirst()) {
            word.setWord(c.getString(c.getColumnIndex("word")));
            word.setPartOfSpeech(c.getString(c.getColumnIndex("partSpeech")));
            // Looks the stored word up in the dictionary for the stored language, which sets the
            // index checked below.
            FavoritesManager.findWord(dict, word, c.getInt(c.getColumnIndex("language")));
        }


        if (word.getIndex() != -1) {
            Utils.openWordTranslation(this, word);
        } else {
            Utils.openDictionaryTab(this);
        }



    }


    /**
     * Sets flag to be checked in onResume for saved position in Favorites list
     */

    public static void setRestoreFlag(final Context context, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("key_fav_restore", value);
        editor.commit();
    }

    /**
     * Updates views depending on FavoritesCursorAdapter state
     */
    final void updateViews() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            // At the root the cached HTML message is used; inside a folder a plain empty-folder
            // string is shown.
            emptyView.setText(adapter.isRoot()
                    ? (emptyText != null ? emptyText : (emptyText = Utils.getHtmlWithFavIcon(getApplicationContext())))
                    : new SpannableStringBuilder(getString(R.string.emptyFavFolder)));
            emptyView.setVisibility(View.GONE);
            // Visible only when the adapter has no rows.
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

            // Focus goes to the empty message if shown, else to a non-empty list, else to the
            // add-to-folder button.
            if(emptyView.getVisibility()==View.VISIBLE)
                emptyView.requestFocus();
            else if(   listView.getAdapter()!=null
                    && listView.getAdapter().isEmpty()==false)
                listView.requestFocus();
            else
                findViewById(R.id.btnAddToFolderFav).requestFocus();

        }

        // Inside a folder the header shows the folder name; at the root it is hidden.
        if (!adapter.isRoot()) {
            infoView.setVisibility(View.VISIBLE);
            ((TextView) infoView.findViewById(R.id.favoritesFolderName)).setText(adapter.getFolderName());
        } else {
            infoView.setVisibility(View.GONE);
        }

        actionButton.setVisibility(adapter.isRoot() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher supplies the dictionary used by showWord to resolve favorites.
        launcher = ((LaunchApplication) getApplication()).getLauncher(this);


        setContentView(R.layout.favorites);
        setTitle(R.string.favorites);

        // Find views by their ids
        emptyView = (TextView)findViewById(R.id.emptylist);
        listView = (ListView) findViewById(R.id.favoritesListView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        infoView = findViewById(R.id.favoritesInfo);

        //Init favorites manager
        favoritesManager = new FavoritesManager();
        // Built with the parent activity, since this screen can run inside a tab host; released
        // again in onPause.
        addToFavorites = new AddToFavoritesManager(getParent(),favoritesManager);

        // Get cursor for ListView
        rootCursor = FavoritesManager.getRootCursor(this);

        // Create simple cursor adapter binded to our ListView and SQLite database
        adapter = new FavoritesCursorAdapter(this,
                rootCursor,
                new String[]{"name", "partSpeech"},
                new int[]{R.id.name, R.id.partSpeech});
        // The adapter starts at the root level with the root column mapping used by refreshList.
        adapter.setRoot(true);

        // Lets FavoritesChangeListener react when the favorites data changes.
        adapter.setChangeListener(new FavoritesChangeListener(this));

        // Sets adapter to ListView
        listView.setAdapter(adapter);

        actionButton = findViewById(R.id.btnAddToFolderFav);
        actionButton.setOnClickListener(new FavoritesActionClickListener(this));

       
    }

    @Override
    protected void onDestroy() {
        // Every cursor still registered is closed here, including those returned by managedQuery
        // in showWord.
        super.onDestroy();
        //Release cursors if need
        synchronized (managedCursors) {
            Cursor item;
            for (Object aManagedCursors : managedCursors) {
                item = (Cursor) aManagedCursors;
                item.close();
            }
        }
    }

    /**
     * Saves where the click happened before acting on it, so onResume can return to this level and
     * position.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // The favorites_folder key holds true for the root level, which is the default onResume
        // uses.
        editor.putBoolean("favorites_folder", adapter.isRoot());
        if (!adapter.isRoot()) {
            editor.putString("favorites_name", adapter.getFolderName());
            editor.putInt("favorites_id", adapter.getFolderId());
        }

        editor.putInt("favorites_item_pos", i);
        editor.commit();




        FavoritesCursorAdapter dataAdapter = (FavoritesCursorAdapter) adapterView.getAdapter();
        Cursor cursor = (Cursor) dataAdapter.getItem(i);
        if (dataAdapter.isRoot()) {
            // A folder cursor is fetched for every root entry; entries without children use its
            // first row as their word.
            folderCursor = FavoritesManager.getFolderCursor(this,
                    cursor.getInt(cursor.getColumnIndex("_id")));
            // A has_child value of 1 marks a folder: the list switches to its words and remembers
            // the root scroll position for the back key.
            if (cursor.getInt(cursor.getColumnIndex("has_child")) == 1) {

                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("favorites_folder_pos", listView.getFirstVisiblePosition()).commit();

                dataAdapter.setRoot(false);
                dataAdapter.setFolderName(cursor.getString(cursor.getColumnIndex("name")));
                dataAdapter.setFolderId(cursor.getInt(cursor.getColumnIndex("_id")));
                // Folder rows bind the word column instead of name.
                dataAdapter.changeCursorAndColumns(folderCursor,
                        new String[]{"word", "partSpeech"},
                        new int[]{R.id.name, R.id.partSpeech});
                listView.setAdapter(dataAdapter);
                updateViews();
                setRestoreFlag(this, true);
            } else {
                //Open dictionary and find current word
                if (folderCursor != null && folderCursor.moveToFirst()) {
                    setRestoreFlag(this, true);
                    showWord(folderCursor.getInt(folderCursor.getColumnIndex("_id")));
                }
            }
        } else {
            // Inside a folder the clicked row's own _id identifies the word.
            showWord(cursor.getInt(cursor.getColumnIndex("_id")));
        }

    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // True only for a root entry whose has_child is 1; titles and messages of the confirm
        // dialog depend on it.
        boolean isFolder = false;

        FavoritesCursorAdapter dataAdapter = (FavoritesCursorAdapter) adapterView.getAdapter();
        Cursor cursor = (Cursor) dataAdapter.getItem(i);
        if (dataAdapter.isRoot()) {
            if (cursor.getInt(cursor.getColumnIndex("has_child")) == 1) {
                isFolder = true;
            } else {
                isFolder = false;
            }
        } else {
            isFolder = false;
        }

        // The listener receives whether the row sits inside a folder and the row's _id, and serves
        // both dialog buttons.
        FavoriteDeleteListener listener = new FavoriteDeleteListener(
                this,
                !dataAdapter.isRoot(),
                cursor.getInt(cursor.getColumnIndex("_id")));

        // The dialog is built on the root activity, not on this possibly nested one.
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getRootActivity(this));
        View v = getLayoutInflater()
                .inflate(R.layout.simple_dialog, null);
        ((TextView) v.findViewById(R.id.line1)).setText((isFolder) ? R.string.titleDeleteFolder : R.string.titleDeleteWord);
        ((TextView) v.findViewById(R.id.line2)).setText((isFolder) ? R.string.farewellFolder : R.string.farewellWord);
        builder.setView(v);

        builder.setNegativeButton(R.string.cancel, listener);
        builder.setPositiveButton(R.string.ok, listener);
        Utils.showDialogWithFont(builder);
        // Returning true consumes the long press so no item click follows.
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key on press keeps the default handling from finishing the activity;
        // onKeyUp does the navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            res = true;
            // Inside a folder, back returns to the root and scrolls to the position saved when the
            // folder was opened.
            if (!adapter.isRoot()) {
                refreshList();

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                listView.setSelection(settings.getInt("favorites_folder_pos", 0));
                updateViews();
            } else {
                // At the root, an embedded screen switches to the dictionary tab; a stand-alone
                // one closes.
                if (isChild()) {
                    Utils.getTabActivity(this).selectDictionaryTab();
                } else {
                    finish();
                }
            }
        } else {
            res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    protected void onPause() {
        super.onPause();
        // Detaches this screen's tab click listener while paused; onResume attaches a new one.
        EvriVoTabActivity tabActivity = Utils.getTabActivity(this);
        if (tabActivity != null) tabActivity.setOnTabClickListener(null);
        addToFavorites.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();

        //Check if we need to return in saved folder
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the saved level only when the restore flag has been set by setRestoreFlag.
        if (settings.getBoolean("key_fav_restore", false)) {
            settings = PreferenceManager.getDefaultSharedPreferences(this);  //Restore if user has been in folder

            boolean isRoot = settings.getBoolean("favorites_folder", true);
            // Back at root, the root cursor and its columns return with the flag.
            if (isRoot) refreshList();
            // Applied after refreshList because refreshList only acts while the adapter is not at
            // the root.
            adapter.setRoot(isRoot);

            if (!isRoot) {
                //Restore folder if user was in it
                adapter.setFolderName(settings.getString("favorites_name", ""));
                // Without a saved id, folder 1 is used.
                adapter.setFolderId(settings.getInt("favorites_id", 1));
                folderCursor = FavoritesManager.getFolderCursor(this, adapter.getFolderId());
                adapter.changeCursorAndColumns(folderCursor,
                        new String[]{"word", "partSpeech"},
                        new int[]{R.id.name, R.id.partSpeech});
                listView.setSelection(settings.getInt("favorites_item_pos", 0));
                updateViews();
            } else {
                listView.setSelection(settings.getInt("favorites_item_pos", 0));
            }

        } else {
            // Without the restore flag the list always returns to the root.
            refreshList();
        }
        updateViews();

        EvriVoTabActivity tabActivity = Utils.getTabActivity(this);
        if (tabActivity != null) tabActivity.setOnTabClickListener(new ModernFavoritesTabListener(this));
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Registers each cursor once, even if passed again, so onDestroy closes it once.
     */
    public void startManagingCursor(Cursor cursor) {
        synchronized (managedCursors) {
            if (!managedCursors.contains(cursor)) managedCursors.add(cursor);
        }
    }

    public void stopManagingCursor(Cursor cursor) {
        synchronized (managedCursors) {
            managedCursors.remove(cursor);
        }
    }

}

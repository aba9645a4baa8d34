/*
 * Robolectric tests for the favorites and history screens on an installed sample dictionary base.
 * Setup installs the base and waits for the launcher's dictionary manager, so word() can return
 * real WordItems. Each test builds a tab group activity and drives its child screens with clicks,
 * long presses and key events. It then checks two things: the rows the lists render, and the rows
 * stored behind the content resolver URIs. After any step that posts work, idle() flushes it by
 * alternating main-looper passes with short sleeps. List rows are read by building each adapter
 * view anew, so they show what the adapter would render at that moment.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.core.data.SQLDataBaseColumn;
import com.evrivo.testing.AppTestSupport;
import com.evrivo.testing.ShadowParentActivity;
import com.evrivo.testing.ShadowRealActivityGroup;
import com.evrivo.testing.ShadowRealTabHost;
import com.evrivo.testing.ShadowRealTabSpec;
import com.evrivo.testing.ShadowSandboxAuthority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Favorites and history on the sample base, through the tab groups, DataProvider and its database. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSandboxAuthority.class, ShadowParentActivity.class, ShadowRealTabHost.class,
        ShadowRealTabSpec.class, ShadowRealActivityGroup.class})
public class FavoritesHistoryTest {
    // The running application, used by every helper that queries its content resolver.
    private LaunchApplication app;
    // Launcher of the installed base; word() looks words up in its dictionary, so loading must
    // finish in setup.
    private Launcher launcher;

    @Before
    public void loadBase() throws Exception {
        app = (LaunchApplication) RuntimeEnvironment.getApplication();
        AppTestSupport.installBase(app);
        launcher = app.getLauncher();
        launcher.loadDictionaries(new Handler(Looper.getMainLooper()), true);
        // Loading is posted to the main looper, so this loop idles at most five times, each time
        // up to twenty looper passes, and stops as soon as the dictionary manager exists.
        for (int i = 0; i < 5 && !launcher.hasDictManager(); i++) {
            idle();
        }
    }

    @Test
    public void addFromArticleTwiceSaysAddedThenAlreadyThere() throws Exception {
        // The toast text is read from the newest toast, so the second click must raise a new one.
        // The single stored apple row shows that the repeated click added no item.
        TranslateActivity article = openArticle(tab("favorites"), "apple");
        article.findViewById(R.id.add_favorites_button).performClick();
        assertEquals("Added to Favorites", toastText());
        article.findViewById(R.id.add_favorites_button).performClick();
        assertEquals("Already in Favorites", toastText());
        assertEquals("[apple]", stored(SQLDataBaseColumn.itemUri, "word"));
    }

    @Test
    public void dialogMakesFolderFilesThereFooterFilesAtTop() throws Exception {
        // The folder dialog's button opens a name prompt, and OK creates the folder. New folders
        // then sit above the default Favorites row, which stays last.
        TranslateActivity article = openArticle(tab("favorites"), "book");
        article.findViewById(R.id.favorites_list_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.selling_helper_button).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Reading");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView folders = dialog.findViewById(R.id.settings_list);
        assertEquals("[Reading, Favorites]", rows(folders, R.id.favorite_name));
        // Tapping row 0 files the word in the new Reading folder.
        folders.performItemClick(null, 0, folders.getAdapter().getItemId(0));
        assertEquals("Added to Favorites", toastText());

        article.findViewById(R.id.favorites_list_button).performClick();
        folders = ShadowDialog.getLatestDialog().findViewById(R.id.settings_list);
        // This time the row view's own click handler is used rather than the list's item click. It
        // files the word under Favorites (row 1), which leaves two item rows for book.
        folders.getAdapter().getView(1, null, folders).performClick();
        assertEquals("[Reading, book]", stored(SQLDataBaseColumn.folderUri, "name"));
        assertEquals("[book, book]", stored(SQLDataBaseColumn.itemUri, "word"));
    }

    @Test
    public void tabOpensFoldersAndWordsAndReturnsToLevel() throws Exception {
        // Fixture data goes straight through FavoritesManager: the Animals folder holds two words,
        // and apple goes in with folder id -1, which shows it at the root.
        new FavoritesManager(app).addFolder(app, "Animals");
        FavoritesManager.addItem(app, word("dog"), folderId("Animals"));
        FavoritesManager.addItem(app, word("cat"), folderId("Animals"));
        FavoritesManager.addItem(app, word("apple"), -1);
        GroupActivityImpl group = tab("favorites");
        ListView list = favorites(group).findViewById(R.id.favoritesListView);
        // The root lists the folder before the word. Inside the folder, cat comes before dog even
        // though dog was added first.
        assertEquals("[Animals, apple]", rows(list, R.id.name));
        click(list, 0);
        assertEquals("[cat, dog]", rows(list, R.id.name));
        click(list, 1);
        assertEquals("dog", shownWord(group));
        // Back: what Activity.finish does for a child (the host's ShadowActivity skips it).
        group.finishFromChild(group.getCurrentActivity());
        // After the child finishes, the favorites screen is again inside the folder it was left
        // in, with that folder's title and rows.
        ModernFavoritesActivity favorites = favorites(group);
        list = favorites.findViewById(R.id.favoritesListView);
        assertEquals("Animals", ((TextView) favorites.findViewById(R.id.favoritesFolderName)).getText().toString());
        assertEquals("[cat, dog]", rows(list, R.id.name));
        // Inside a folder, the back key climbs to the root instead of leaving the screen, and the
        // same ListView shows the root rows again.
        favorites.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[Animals, apple]", rows(list, R.id.name));
        click(list, 1);
        assertEquals("apple", shownWord(group));
    }

    @Test
    public void leftInsideFolderComesBackAtRootThatStillOpensFolders() throws Exception {
        new FavoritesManager(app).addFolder(app, "Animals");
        FavoritesManager.addItem(app, word("dog"), folderId("Animals"));
        // A kept controller is used here instead of tab(), so the very same activity can be paused
        // and resumed.
        ActivityController<GroupActivityImpl> tab = Robolectric.buildActivity(GroupActivityImpl.class,
                new Intent(app, GroupActivityImpl.class).putExtra("tab", "favorites")).setup();
        ListView list = favorites(tab.get()).findViewById(R.id.favoritesListView);
        click(list, 0);
        assertEquals("[dog]", rows(list, R.id.name));
        tab.pause().resume(); // another tab, then this one again
        // Resuming puts the screen back at the root; the next click proves the folder still opens
        // from there.
        assertEquals("[Animals]", rows(list, R.id.name));
        click(list, 0);
        assertEquals("[dog]", rows(list, R.id.name));
    }

    @Test
    public void longPressDeletesFolderOrWordOnlyAfterOk() throws Exception {
        new FavoritesManager(app).addFolder(app, "Home");
        FavoritesManager.addItem(app, word("door"), folderId("Home"));
        FavoritesManager.addItem(app, word("dog"), -1);
        ListView list = favorites(tab("favorites")).findViewById(R.id.favoritesListView);
        // The confirm dialog's title line names what is about to be deleted.
        AlertDialog confirm = longPress(list, 0);
        assertEquals("Delete folder", line(confirm, R.id.line1));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel deletes nothing, and both rows remain.
        assertEquals("[Home, dog]", rows(list, R.id.name));
        longPress(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the folder also deletes the word filed in it, so only dog remains stored.
        assertEquals("[dog]", stored(SQLDataBaseColumn.itemUri, "word"));
        confirm = longPress(list, 0);
        assertEquals("Delete word", line(confirm, R.id.line1));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[]", rows(list, R.id.name));
        assertEquals("[]", stored(SQLDataBaseColumn.itemUri, "word"));
    }

    @Test
    public void emptyTextThenActionButtonSwitchesMode() throws Exception {
        ModernFavoritesActivity favorites = favorites(tab("favorites"));
        TextView empty = favorites.findViewById(R.id.emptylist);
        // With no favorites, the empty-state text is shown. Its U+FFFC object-replacement
        // character carries an ImageSpan drawn from the favorites tab icon.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Tap \uFFFC on an article to add the word to Favorites.", empty.getText().toString());
        ImageSpan icon = ((Spanned) empty.getText()).getSpans(0, 5, ImageSpan.class)[0];
        assertEquals(R.drawable.ic_tab_favorites, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // An item added from outside the screen appears after idling, and the empty view then
        // turns GONE.
        FavoritesManager.addItem(app, word("sun"), -1);
        idle();
        ListView list = favorites.findViewById(R.id.favoritesListView);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.partSpeech).getVisibility());
        // The action button switches the rows into a mode that hides the part-of-speech view. Each
        // check builds a fresh row view, so it sees the adapter's current mode.
        favorites.findViewById(R.id.btnAddToFolderFav).performClick();
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.partSpeech).getVisibility());
    }

    @Test
    public void historyListsNewestFirstOpensAndClears() throws Exception {
        GroupActivityImpl group = tab("dictionary");
        // Two articles are opened in order, so history should list tree before moon.
        openArticle(group, "moon");
        openArticle(group, "tree");
        // The history button sits on the child screen registered as dictionary in the group's
        // local activity manager.
        group.getLocalActivityManager().getActivity("dictionary").findViewById(R.id.history_button).performClick();
        HistoryActivity history = (HistoryActivity) group.getCurrentActivity();
        ListView list = history.findViewById(R.id.history_list);
        assertEquals("[tree, moon]", rows(list, android.R.id.text1));

        // Row 1 is the older entry, moon.
        click(list, 1);
        assertEquals("moon", shownWord(group));

        // The opened article replaced history as the current child, so history is started again
        // before it is cleared.
        group.startChildActivity("history", new Intent(group, HistoryActivity.class));
        history = (HistoryActivity) group.getCurrentActivity();
        history.findViewById(R.id.history_clear_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation is identified by its custom title view. OK must then empty both the
        // list and the stored history rows.
        assertEquals("Clear history", line(ask, R.id.dialog_title));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[]", rows((ListView) history.findViewById(R.id.history_list), android.R.id.text1));
        assertEquals("[]", stored(SQLDataBaseColumn.HistoryColumns.historyUri, "word"));
    }

    private GroupActivityImpl tab(String name) {
        // Each call builds and sets up a new group activity, whose current child is the named
        // tab's root screen.
        Intent intent = new Intent(app, GroupActivityImpl.class).putExtra("tab", name);
        return Robolectric.buildActivity(GroupActivityImpl.class, intent).setup().get();
    }

    private static void click(ListView list, int position) throws InterruptedException {
        // Clicks through the list's item-click path with the adapter's id for that position. It
        // then idles, so work posted to the main looper is applied before the caller checks.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The word of the article the group shows. */
    private static String shownWord(GroupActivityImpl group) {
        // Articles carry their WordItem as the serializable extra item, so the shown word comes
        // from the current child's intent.
        return ((WordItem) group.getCurrentActivity().getIntent().getSerializableExtra("item")).getWord();
    }

    private static ModernFavoritesActivity favorites(GroupActivityImpl group) {
        // The cast is unchecked: calling this while another screen is current throws
        // ClassCastException.
        return (ModernFavoritesActivity) group.getCurrentActivity();
    }

    private TranslateActivity openArticle(GroupActivityImpl group, String word) throws Exception {
        // Opens through the app's own helper from the group's current child, then idles until the
        // article has become the current activity.
        Utils.openWordTranslation(group.getCurrentActivity(), word(word));
        idle();
        return (TranslateActivity) group.getCurrentActivity();
    }

    private WordItem word(String word) {
        return launcher.getDictionary().getWordItem(word, -1, true);
    }

    private long folderId(String name) {
        // Takes the first _id whose name matches; for an absent folder, get(0) throws
        // IndexOutOfBoundsException.
        return Long.parseLong(column(app.getContentResolver().query(SQLDataBaseColumn.folderUri, null, "name = ?",
                new String[]{name}, null), "_id").get(0));
    }

    private AlertDialog longPress(ListView list, int position) {
        // Calls the long-click listener directly with a null view, so the listener must work
        // without one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String line(AlertDialog dialog, int id) {
        // Looks inside the alert's custom view, so it only works for dialogs built with setView.
        return ((TextView) shadowOf(dialog).getView().findViewById(id)).getText().toString();
    }

    /** One column of the rows stored under the URI, in insertion order. */
    private String stored(android.net.Uri uri, String name) {
        // Sorting by _id gives insertion order. The List toString form, such as [a, b], is what
        // the assertions compare against.
        return column(app.getContentResolver().query(uri, null, null, null, "_id"), name).toString();
    }

    private static List<String> column(Cursor c, String name) {
        List<String> out = new ArrayList<>();
        // Drains the cursor and then closes it, so callers must pass a freshly queried cursor.
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex(name)));
        }
        c.close();
        return out;
    }

    /** The texts a list's rows show in the given view. */
    private static String rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row without the given view is skipped rather than counted, so only rows of the
            // matching kind appear.
            TextView text = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out.toString();
    }

    private static String toastText() {
        // Relies on the newest toast having a custom view that contains toastText.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** Runs posted work and lets background tasks finish. */
    private static void idle() throws InterruptedException {
        // Twenty rounds of idling plus a 20 ms sleep give background threads about 400 ms to post
        // their results back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

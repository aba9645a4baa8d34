/*
 * Tests the dictionary tab under Robolectric on the sample base. open() loads the base only when
 * the launcher has none yet, then starts a GroupActivityImpl for the "dictionary" tab and returns
 * its DictionaryActivity child. Each test types into the search field, lets settle() run the
 * posted and delayed work, and then reads the list, the screen's text, the latest toast or the
 * article the group opened. The tests cover nearest-headword selection, wildcard and full-text
 * listing, direction switching, saved state, the links of full-text results, and each query type
 * run through the launcher.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.ISearch;
import com.evrivo.core.Launcher;
import com.evrivo.core.WordItem;
import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.core.search.SearchQueryImpl;
import com.evrivo.testing.AppTestSupport;
import com.evrivo.testing.ShadowParentActivity;
import com.evrivo.testing.ShadowRealActivityGroup;
import com.evrivo.testing.ShadowRealTabHost;
import com.evrivo.testing.ShadowRealTabSpec;
import com.evrivo.testing.ShadowSandboxAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The dictionary tab: DictionaryActivity as the root of its tab group, on the sample base. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSandboxAuthority.class, ShadowParentActivity.class, ShadowRealTabHost.class,
        ShadowRealTabSpec.class, ShadowRealActivityGroup.class})
public class DictionaryTabTest {

    /** Loads the base as the tab screen does, then starts the dictionary tab's group. */
    private static DictionaryActivity open() throws Exception {
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        // Because of this check, a second open() in the same test reuses the loaded base and only
        // starts a new group.
        if (app.getLauncher().getDictManager() == null) {
            AppTestSupport.installBase(app);
            Launcher launcher = app.createLauncher(null);
            // Loading runs in the background and reports through a main-looper handler, so the
            // loop polls up to 100 settle() calls until a dictionary manager exists.
            launcher.loadDictionaries(new Handler(Looper.getMainLooper()), true);
            for (int i = 0; i < 100 && !launcher.hasDictManager(); i++) {
                settle();
            }
        }
        // The "tab" extra picks which tab's root activity the group starts.
        GroupActivityImpl group = Robolectric.buildActivity(GroupActivityImpl.class,
                new Intent(app, GroupActivityImpl.class).putExtra("tab", "dictionary")).setup().get();
        settle();
        return (DictionaryActivity) group.getCurrentActivity();
    }

    /** Runs posted and delayed work (the wildcard search waits 1.5 s) and the background tasks. */
    private static void settle() throws Exception {
        // 12 rounds of 200 ms give 2.4 s of looper time per call, more than the 1.5 s the wildcard
        // search waits, so a single settle() covers a delayed search.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    private static void type(DictionaryActivity activity, String text) throws Exception {
        // setText triggers the field's text watchers, and settle() then runs the search they
        // schedule.
        activity.searchEditText.setText(text);
        settle();
    }

    private static String screen(Activity activity) {
        // Flattens the window's view tree into one string, which the tests search with contains.
        return AppTestSupport.screenText(activity.getWindow().getDecorView(), new StringBuilder(), "").toString();
    }

    private static String toastText() {
        // The toast uses its own layout, so its text is read from R.id.toastText and not from the
        // toast's message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** The word of the article the tab's group shows now. */
    private static String openedWord(DictionaryActivity activity) {
        // The article is a sibling of the list in the same group, so it is reached through the
        // parent's current activity.
        Activity current = ((GroupActivityImpl) activity.getParent()).getCurrentActivity();
        assertTrue(current instanceof TranslateActivity);
        return ((WordItem) current.getIntent().getSerializableExtra("item")).getWord();
    }

    @Test
    public void typingScrollsToNearestHeadwordAndEnterOpensIt() throws Exception {
        DictionaryActivity activity = open();
        type(activity, "hou");
        // "hou" is not a headword, so the list selects the nearest one after it, house; the
        // drawable at index 2, on the right, appears while the field holds text.
        WordItem nearest = (WordItem) activity.listView.getItemAtPosition(activity.listView.getSelectedItemPosition());
        assertEquals("house", nearest.getWord());
        assertNotNull(activity.searchEditText.getCompoundDrawables()[2]);
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // no headword "hou": Enter only hides the keyboard
        assertTrue(((GroupActivityImpl) activity.getParent()).getCurrentActivity() == activity);

        type(activity, "");
        // Once the field is empty, the right-hand drawable is removed.
        assertNull(activity.searchEditText.getCompoundDrawables()[2]);
        type(activity, "house");
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("house", openedWord(activity));
    }

    @Test
    public void wildcardListsMatchesOrNotFound() throws Exception {
        DictionaryActivity activity = open();
        // The wildcard "c?t" matches only cat in the sample base, and the progress dialog must be
        // closed once the results are shown.
        type(activity, "c?t");
        assertEquals(1, activity.listView.getCount());
        assertTrue(screen(activity), screen(activity).contains("cat"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing()); // the "Searching…" dialog is gone

        // "x*q" matches nothing, so the not-found line replaces the list and apple is no longer
        // shown.
        type(activity, "x*q");
        assertTrue(screen(activity), screen(activity).contains(activity.getString(R.string.word_not_found)));
        assertTrue(!screen(activity).contains("apple"));
    }

    @Test
    public void fullTextModeListsArticlesHoldingTheBaseForm() throws Exception {
        DictionaryActivity activity = open();
        // index mode: no headword "tall", so the articles holding it are listed
        type(activity, "tall");
        // In index mode the full-search heading line precedes the three articles that hold "tall".
        assertTrue(screen(activity).contains(activity.getString(R.string.full_search_dialog) + "\n"));
        assertEquals(3, activity.listView.getCount());

        // The mode button switches to full-text search, where "houses" is matched through "house":
        // one header row plus four articles gives 5.
        activity.findViewById(R.id.mode_button).performClick();
        type(activity, "houses");
        // a header row and the four articles holding "house"
        assertEquals(5, activity.listView.getCount());
        assertTrue(screen(activity).contains("door\n"));

        // the other direction lists its own articles holding the query, not the English ones
        activity.findViewById(R.id.next_button).performClick();
        type(activity, "house");
        // The Arabic direction lists four rows for "house", with the Arabic headword at position
        // 3, and clicking that row opens it.
        assertEquals(4, activity.listView.getCount());
        assertTrue(!screen(activity).contains("door\n"));
        assertEquals("منزل", ((WordItem) activity.listView.getItemAtPosition(3)).getWord());
        activity.listView.performItemClick(null, 3, 3);
        settle();
        assertEquals("منزل", openedWord(activity));
    }

    @Test
    public void nextButtonSwitchesDirectionAndClearsEnglishText() throws Exception {
        DictionaryActivity activity = open();
        type(activity, "apple");
        // Switching direction updates the header, shows a toast, empties the English text, and
        // starts the list at the first Arabic headword.
        activity.findViewById(R.id.next_button).performClick();
        settle();
        assertEquals("Arabic → English", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        assertEquals(activity.getString(R.string.toast_dictionary_switched, "Arabic → English"), toastText());
        assertEquals("", activity.searchEditText.getText().toString());
        assertEquals("أكل", ((WordItem) activity.listView.getItemAtPosition(0)).getWord());
        type(activity, "قط");
        // Typing a prefix in the new direction selects the nearest Arabic headword, just as "hou"
        // selects house in English.
        assertEquals("قطة", ((WordItem) activity.listView.getItemAtPosition(activity.listView.getSelectedItemPosition())).getWord());
    }

    @Test
    public void arabicQueryShowsToastAndLeavesList() throws Exception {
        DictionaryActivity activity = open();
        // The query is rejected with a toast, and the list stays at the start of the English list.
        type(activity, "\ufed7\ufec4\ufe94");
        assertEquals(activity.getString(R.string.query_not_contain_arabic_symbols), toastText());
        assertEquals("apple", ((WordItem) activity.listView.getItemAtPosition(0)).getWord());
    }

    @Test
    public void stateIsSavedOnPauseAndHistoryButtonShowsOnceHistoryHoldsWords() throws Exception {
        DictionaryActivity activity = open();
        // A fresh tab with an empty history hides the history button.
        assertEquals(View.GONE, activity.findViewById(R.id.history_button).getVisibility());
        activity.findViewById(R.id.mode_button).performClick();
        type(activity, "houses");
        // Row 4 of the full-text result for "houses" opens house, which also puts a word into the
        // history.
        activity.listView.performItemClick(null, 4, 4);
        settle();
        assertEquals("house", openedWord(activity));

        // A new group restores the query and the five-row result, and it shows the history button
        // now that the history holds a word.
        DictionaryActivity reopened = open();
        assertEquals("houses", reopened.searchEditText.getText().toString());
        assertEquals(5, reopened.listView.getCount());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.history_button).getVisibility());
    }

    /** The links of the article the tab's group shows now, once its page is built. */
    private static List<String> articleLinks(DictionaryActivity activity) throws Exception {
        WebView web = ((TranslateActivity) ((GroupActivityImpl) activity.getParent()).getCurrentActivity()).getCurrentWebView();
        // Waits for up to 20 settle() calls for the page, then collects every href in page order,
        // with & still written as &amp;.
        for (int i = 0; i < 20 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
            settle();
        }
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        List<String> links = new ArrayList<String>();
        while (href.find()) {
            links.add(href.group(1));
        }
        return links;
    }

    @Test
    public void fullTextResultGetsTheIndexArticleLinks() throws Exception {
        DictionaryActivity activity = open();
        type(activity, "house");
        // "house" is a headword, so Enter opens its article directly from the index.
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        List<String> fromIndex = articleLinks(activity);
        // The link to home must use the id that findWord returns for "home", with & escaped as
        // &amp;.
        assertTrue(fromIndex.toString(), fromIndex.contains("link:/0?id=" + activity.launcher.getDictionary().findWord("home") + "&amp;type=0#home"));

        activity = open();
        activity.findViewById(R.id.mode_button).performClick();
        type(activity, "houses");
        activity.listView.performItemClick(null, 4, 4);
        settle();
        assertEquals("house", openedWord(activity));
        // The same article opened from a full-text row must carry identical links in the same
        // order.
        assertEquals(fromIndex, articleLinks(activity));
    }

    @Test
    public void launcherServesEachQueryTypeThroughTheDictionary() throws Exception {
        DictionaryActivity activity = open();
        // Each row holds the query type's name, the query text and the word expected first among
        // the results.
        String[][] cases = {{"WILL_CARD", "oon", "moon"}, {"FUZZY", "hous", "house"}, {"ANAGRAM", "tac", "cat"},
                {"FULL_TEXT", "tall", "boy"}, {"SPELLING", "hosue", "house"}};
        for (String[] c : cases) {
            // -2 means no callback has come yet, so a search that never reports fails the check
            // against status 0.
            final int[] status = {-2};
            SearchQueryImpl query = new SearchQueryImpl(c[1], SearchQueryAbstract.SearchType.valueOf(c[0]), 0);
            query.setListener(new ISearch() {
                @Override
                public void onSearchStart() {
                }

                @Override
                public void onSearchResult(int statusCode) {
                    status[0] = statusCode;
                }
            });
            activity.launcher.search(query);
            settle();
            assertEquals(c[0], 0, status[0]);
            // The results are read from the dictionary manager's search dictionary; the test takes
            // its first word item.
            Dictionary results = activity.launcher.getDictManager().getSearchDictionary();
            assertEquals(c[0], c[2], results.getWordItem(null, 0, true).getWord());
        }
    }
}

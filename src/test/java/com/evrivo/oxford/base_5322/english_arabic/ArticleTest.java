/*
 * Tests the article screen under Robolectric. Each test opens the tab screen, taps a word in the
 * dictionary tab's list, and waits for the TranslateActivity's WebView to receive its page. It
 * then checks the HTML, the buttons, and where links, swipes and the show-all toggle lead. The
 * helpers share one pattern: idle the main looper and sleep so background builds can finish, poll
 * the shadow WebView's last loadDataWithBaseURL, and then raise onPageFinished by hand. The
 * launcher's resources are released after every test.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsViewActivity;
import com.evrivo.oxford.base_5322.english_arabic.widget.SwitcherLayout;
import com.evrivo.testing.AppTestSupport;
import com.evrivo.testing.ShadowChildFinishActivity;
import com.evrivo.testing.ShadowRealTabHost;
import com.evrivo.testing.ShadowRealTabSpec;
import com.evrivo.testing.ShadowSandboxAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The article screen, opened from the dictionary tab's list inside the tab's group of the tab
 * screen, on the sample base loaded as the app loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSandboxAuthority.class, ShadowChildFinishActivity.class, ShadowRealTabHost.class,
        ShadowRealTabSpec.class, ShadowChildFinishActivity.Group.class})
public class ArticleTest {

    // Kept from setUp only so that release() can free the launcher's resources after the test.
    private Launcher launcher;
    private GroupActivityImpl group;

    @Before
    public void loadBase() throws Exception {
        // The tab screen's current activity is the dictionary tab's group; the list and then the
        // article run as its children.
        group = (GroupActivityImpl) AppTestSupport.startTabs().getCurrentActivity();
        launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
    }

    @After
    public void release() {
        launcher.releaseResources();
    }

    private static void idle() throws InterruptedException {
        // Runs main-thread work posted for the next 100 ms, and the short sleep lets background
        // threads move on before the next round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Taps the word in the dictionary tab's list and waits for its article. */
    private TranslateActivity open(String word) throws Exception {
        DictionaryActivity dictionary = (DictionaryActivity) group.getCurrentActivity();
        ListView list = dictionary.findViewById(R.id.translations_list);
        // Matches on the WordItem's word across the whole adapter. The click is what opens the
        // article in the group, so the cast below depends on the word being in the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (word.equals(((WordItem) list.getAdapter().getItem(i)).getWord())) {
                list.performItemClick(null, i, i);
            }
        }
        TranslateActivity article = (TranslateActivity) group.getCurrentActivity();
        // Passing null as the previous page makes page() accept the first page that arrives.
        page(article, null);
        return article;
    }

    /** Waits for a page other than the given one, lets it finish as a WebView would, returns it. */
    private static String page(TranslateActivity article, String previous) throws Exception {
        String html = null;
        // Runs at most 60 rounds of 100 ms idle plus a 20 ms sleep, and stops once a page exists
        // that differs from previous. If no new page arrives, html keeps the last page seen, which
        // may be null or equal to previous.
        for (int i = 0; i < 60 && (html == null || html.equals(previous)); i++) {
            idle();
            WebView web = article.getCurrentWebView();
            if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
                // Every page must be loaded with the base URL fake:/translation, which is the same
                // URL handed to onPageFinished below.
                assertEquals("fake:/translation", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
                html = shadowOf(web).getLastLoadDataWithBaseURL().data;
            }
        }
        WebView web = article.getCurrentWebView();
        // The shadow WebView never finishes a page on its own, so the test raises the callback
        // that the client would receive.
        shadowOf(web).getWebViewClient().onPageFinished(web, "fake:/translation");
        idle();
        return html;
    }

    private static String headword(String html) {
        // (?s) lets .* cross newlines, and the group keeps the text of the headword h1. If no such
        // h1 exists, replaceAll returns the whole page unchanged.
        return html.replaceAll("(?s).*<h1 class=\"headword\">([^<]*)</h1>.*", "$1");
    }

    private static String html(TranslateActivity article) {
        // Reads the last loaded page without waiting for one.
        return shadowOf(article.getCurrentWebView()).getLastLoadDataWithBaseURL().data;
    }

    private static boolean follow(TranslateActivity article, String url) throws Exception {
        WebView web = article.getCurrentWebView();
        // Calls the client exactly as a WebView would on a tap; true means the app handled the URL
        // itself.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void showsEntry() throws Exception {
        TranslateActivity article = open("apple");
        String html = html(article);
        assertEquals("apple", headword(html));
        assertTrue(html.contains("<div class=\"translation\">تفاحة</div>"));
        // The plural sits in a "hidden" div, which is why the toggle button is shown below.
        assertTrue(html.contains("<div class=\"hidden\">plural: apples — تفاح</div>"));
        assertEquals(View.VISIBLE, article.findViewById(R.id.toggle_button).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.add_favorites_button).getVisibility());
        // A freshly opened article has no history, so both the back and forward buttons start out
        // disabled.
        assertFalse(article.findViewById(R.id.back_button).isEnabled());
        assertFalse(article.findViewById(R.id.forward_button).isEnabled());
    }

    @Test
    public void positionPastTheListShowsNotFound() throws Exception {
        // Position 999 lies past the end of the sample list, so the screen gets the not-found page
        // instead of an entry.
        Utils.openAdditionalTranslate(group.getCurrentActivity(), 0, 999);
        TranslateActivity article = (TranslateActivity) group.getCurrentActivity();
        assertTrue(page(article, null).contains(article.getString(R.string.word_not_found)));
    }

    private static void swipe(TranslateActivity article, float dx) {
        SwitcherLayout layout = (SwitcherLayout) article.viewSwitcher.getCurrentView();
        long t = SystemClock.uptimeMillis();
        // A synthetic fling: the finger goes down at x 200 and comes up 50 ms later at 200 + dx on
        // the same row, and both events go straight to onSwipe.
        layout.onSwipe(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
    }

    @Test
    public void swipesAndWalksHistory() throws Exception {
        TranslateActivity article = open("apple");
        // A swipe of +120 leaves apple on screen, as the next assertion checks; the swipe of -120
        // below moves to the following entry, Arabic.
        swipe(article, 120);
        idle();
        String apple = html(article);
        assertEquals("apple", headword(apple));
        swipe(article, -120);
        assertEquals("Arabic", headword(page(article, apple)));
        assertEquals(View.GONE, article.findViewById(R.id.toggle_button).getVisibility()); // nothing hidden
        // Moving to Arabic puts apple into the history, which enables the back button.
        assertTrue(article.findViewById(R.id.back_button).isEnabled());
        article.findViewById(R.id.back_button).performClick();
        // Passing the current page as previous makes page() wait until the back step has loaded a
        // different page.
        assertEquals("apple", headword(page(article, html(article))));
        assertTrue(article.findViewById(R.id.forward_button).isEnabled());
        article.findViewById(R.id.forward_button).performClick();
        assertEquals("Arabic", headword(page(article, html(article))));
    }

    @Test
    public void followsLinks() throws Exception {
        TranslateActivity article = open("book");
        String html = html(article);
        // Takes the href of the ref span labelled "read"; if there is no such span, the whole page
        // comes back and the link: check fails with the page as its message.
        String ref = html.replaceAll("(?s).*<span class=\"ref\"><a href=\"([^\"]*)\">read</a>.*", "$1");
        assertTrue(ref, ref.startsWith("link:"));
        // The page escapes & inside the href, so the test turns &amp; back into & to get the URL a
        // WebView would pass.
        assertTrue(follow(article, ref.replace("&amp;", "&")));
        assertEquals("read", headword(page(article, html)));

        // an entry id the base lacks leaves the page
        html = html(article);
        assertTrue(follow(article, "link:/0?id=999&type=0#nothing"));
        idle();
        // The link was handled, because follow returned true, yet no new page was loaded.
        assertEquals(html, html(article));
        // an entry of a dictionary the base lacks opens AdditionalActivity, which finds nothing there
        assertTrue(follow(article, "link:/7?id=3&type=0#other"));
        // The link to the other dictionary is started for a result from the group, and the id 3
        // from the URL travels as wordId.
        Intent additional = shadowOf((Activity) group).getNextStartedActivityForResult().intent;
        assertEquals(AdditionalActivity.class.getName(), additional.getComponent().getClassName());
        assertEquals(3, additional.getIntExtra("wordId", -1));
        TranslateActivity other = Robolectric.buildActivity(AdditionalActivity.class, additional).setup().get();
        // Twenty idle rounds give the new activity time to build; the WebView must still hold no
        // loaded page after them.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(null, shadowOf(other.getCurrentWebView()).getLastLoadDataWithBaseURL());
    }

    @Test
    public void helpLinkOpensHelpAtLabel() throws Exception {
        TranslateActivity article = open("school");
        String help = html(article).replaceAll("(?s).*<a href=\"([^\"]*)\">Help: searching</a>.*", "$1");
        assertTrue(follow(article, help.replace("&amp;", "&")));
        Intent intent = shadowOf((Activity) group).getNextStartedActivity();
        assertEquals(CustomHelpActivity.class.getName(), intent.getComponent().getClassName());
        // The "search" label reaches the help screen, whose page holds that anchor and ends with a
        // script that jumps to it.
        assertEquals("search", intent.getStringExtra("label"));
        Activity screen = Robolectric.buildActivity(CustomHelpActivity.class, intent).setup().get();
        idle();
        String page = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("id=\"search\"") && page.endsWith("<script>location.href='#search';</script>"));
    }

    @Test
    public void imageLinkOpensScaledPicture() throws Exception {
        TranslateActivity article = open("apple");
        // Takes the href of the first image span's link, which is then followed as a tap would
        // follow it.
        String image = html(article).replaceAll("(?s).*<span class=\"image\"><a href=\"([^\"]*)\">.*", "$1");
        assertTrue(follow(article, image));
        Intent intent = shadowOf((Activity) group).getNextStartedActivity();
        assertEquals("img", intent.getStringExtra("tag"));
        WebImage webImage = Robolectric.buildActivity(WebImage.class, intent).setup().get();
        WebView web = webImage.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The picture page must load its image from localhost and carry zoom:20.0.
        assertTrue(page, page.contains("<img src=\"http://localhost/") && page.contains("zoom:20.0"));
    }

    @Test
    public void showAllAsksFirstThenToggles() throws Exception {
        TranslateActivity article = open("apple");
        article.findViewById(R.id.toggle_button).performClick();
        // The first press of the toggle asks with a dialog before it shows everything.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The negative button skips the settings screen and runs ShowAll in the page at once.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("javascript:ShowAll()", shadowOf(article.getCurrentWebView()).getLastLoadedUrl());

        article.findViewById(R.id.toggle_button).performClick();
        // The second press hides the elements again without a new dialog, since the latest dialog
        // is still the first one.
        assertEquals("javascript:HideElements()", shadowOf(article.getCurrentWebView()).getLastLoadedUrl());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void showAllSettingsResultToggles() throws Exception {
        TranslateActivity article = open("apple");
        article.findViewById(R.id.toggle_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the settings screen for a result and loads nothing into the
        // page yet.
        Intent settings = shadowOf((Activity) group).getNextStartedActivityForResult().intent;
        assertEquals(SettingsViewActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(null, shadowOf(article.getCurrentWebView()).getLastLoadedUrl());
        // Request code 204 with RESULT_OK is passed straight to the article, and ShowAll follows.
        article.onActivityResult(204, Activity.RESULT_OK, null); // as the group hands it to its child
        assertEquals("javascript:ShowAll()", shadowOf(article.getCurrentWebView()).getLastLoadedUrl());
    }

    @Test
    public void backReturnsWordToList() throws Exception {
        TranslateActivity article = open("book");
        // The back key sets result code 3 with the article's word as "item", and the dictionary
        // list then puts that word into its search field.
        article.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(3, shadowOf(article).getResultCode());
        assertEquals("book", ((WordItem) shadowOf(article).getResultIntent().getSerializableExtra("item")).getWord());
        DictionaryActivity dictionary = (DictionaryActivity) group.getCurrentActivity();
        EditText search = dictionary.findViewById(R.id.search_edit);
        assertEquals("book", search.getText().toString());
    }
}

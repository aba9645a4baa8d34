/*
 * Robolectric tests for the settings and information screens. They check that list rows show
 * stored values, that taps open the right child screen or change an option, and that options
 * survive a restart. A restart is mimicked either by reloading preferences or by building a new
 * activity. Font size and colour scheme live in static ClientState, so resetState restores them
 * after every test. The font test also calls resetState itself before reading the stored values
 * back. The info tests wait for web views to finish their background page loads and check that
 * placeholders were replaced.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.AboutHelper;
import com.evrivo.core.ClientState;
import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsGeneralActivity;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsSoundActivity;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsViewActivity;
import com.evrivo.testing.AppTestSupport;
import com.evrivo.testing.ShadowParentActivity;
import com.evrivo.testing.ShadowRealActivityGroup;
import com.evrivo.testing.ShadowRealTabHost;
import com.evrivo.testing.ShadowRealTabSpec;
import com.evrivo.testing.ShadowSandboxAuthority;
import com.evrivo.translation.HTMLBuilder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSandboxAuthority.class, ShadowParentActivity.class, ShadowRealTabHost.class,
        ShadowRealTabSpec.class, ShadowRealActivityGroup.class})
public class SettingsInfoTest {

    @After
    public void resetState() {
        ClientState.setFontSize(153);
        ClientState.setColorScheme(ThemeManager.Themes.BLACK);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.settings_list);
    }

    private static String row(ListView list, int i) {
        // Flattens all text in a freshly built row view, so a row's title and its value summary
        // can be checked together.
        return AppTestSupport.screenText(list.getAdapter().getView(i, null, list), new StringBuilder(), "").toString();
    }

    /** Opens the tab's group, taps the row of its root screen and returns the screen the group shows. */
    private static Activity opened(String tab, int position) {
        // Each call builds a new group, so the tap always starts from a fresh root screen and the
        // returned activity is whatever that tap started.
        GroupActivityImpl group = Robolectric.buildActivity(GroupActivityImpl.class, new Intent(
                RuntimeEnvironment.getApplication(), GroupActivityImpl.class).putExtra("tab", tab)).setup().get();
        list(group.getCurrentActivity()).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return group.getCurrentActivity();
    }

    /** The page an AboutTask loaded into the screen's web view, once its background read is done. */
    private static String loadedPage(Activity activity) throws InterruptedException {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // Polls up to 200 times, 10 ms apart; if no page has loaded by then, the value stays null
        // and reading data throws.
        for (int i = 0; i < 200 && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void settingsListShowsValuesAndOpensEachScreen() {
        // Preferences are loaded first, so the summary rows reflect the current values.
        ClientState.loadPreferences(RuntimeEnvironment.getApplication());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(row(list(settings), 0).contains("Font size 17, colours: Black"));
        assertTrue(row(list(settings), 2).contains("4 of 4"));
        assertTrue(opened("settings", 0) instanceof SettingsGeneralActivity);
        assertTrue(opened("settings", 1) instanceof SettingsSoundActivity);
        assertTrue(opened("settings", 2) instanceof SettingsViewActivity);
    }

    @Test
    public void fontSizeAndColourSchemeAreStoredAndApplied() {
        Activity general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
        // Row 0 opens the font size choices and item 4 is picked; row 1 opens the colour schemes
        // and item 1 is picked. The rows must then show 21 and Navy.
        list(general).performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        list(general).performItemClick(null, 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(row(list(general), 0).contains("21"));
        assertTrue(row(list(general), 1).contains("Navy"));

        // A restart: the stored values are read back when the preferences load.
        resetState();
        ClientState.loadPreferences(general);
        // The stored font value 197 comes back, and the page head built from state uses it as a
        // 21.0px size with the Navy text colour.
        assertEquals(197, ClientState.getFontSize());
        assertEquals(ThemeManager.Themes.NAVY, ClientState.getColorScheme());
        String page = HTMLBuilder.pageHead(false);
        assertTrue(page, page.contains("color:#e0e6ee;font-size:21.0px"));
        // A new info screen takes its background from the stored scheme and its row text size from
        // the stored font.
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(ThemeManager.Themes.NAVY.getBackgroundColor(),
                ((ColorDrawable) info.findViewById(R.id.root_layout).getBackground()).getColor());
        TextView item = (TextView) list(info).getAdapter().getView(0, null, list(info)).findViewById(android.R.id.text1);
        assertEquals(21f, item.getTextSize(), 0.01f);
    }

    @Test
    public void otherGeneralOptionsAreStoredAndReadBack() {
        Activity general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
        // Rows 2 to 5 are tapped once each. The static SettingsActivity getters must read back the
        // changed options, and row 3 must now show on.
        for (int i = 2; i < 6; i++) {
            list(general).performItemClick(null, i, 0);
        }
        assertTrue(SettingsActivity.shouldClearSearch(general));
        assertTrue(SettingsActivity.isShowAll(general));
        assertFalse(SettingsActivity.isDownloadWarningEnabled(general));
        assertFalse(SettingsActivity.isFirstRun(general));
        assertTrue(row(list(general), 3).contains(general.getString(R.string.settings_on)));
    }

    @Test
    public void viewOptionsAreKeptAcrossRestart() {
        ActivityController<SettingsViewActivity> controller = Robolectric.buildActivity(SettingsViewActivity.class).setup();
        // Rows 1 and 3 are tapped, then the activity is destroyed and a new one is built. Its
        // checked states must match the expected array: rows 0 and 2 checked, rows 1 and 3 not.
        list(controller.get()).performItemClick(null, 1, 0);
        list(controller.get()).performItemClick(null, 3, 0);
        controller.pause().stop().destroy();
        ListView restarted = list(Robolectric.buildActivity(SettingsViewActivity.class).setup().get());
        boolean[] expected = {true, false, true, false};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], restarted.isItemChecked(i));
        }
    }

    @Test
    public void infoListOpensAboutWithVersionAndHelp() throws InterruptedException {
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The license entry is row 2; rows 0 and 1 open About and Help through the information
        // tab's group.
        assertEquals(info.getString(R.string.txtTitleLicense), list(info).getAdapter().getItem(2).toString());
        Activity about = opened("information", 0);
        String page = loadedPage(about);
        // The about page must show a non-empty version and the product name, with no $[
        // placeholder left.
        assertTrue(page.contains("Version " + AboutHelper.getVersion(about)) && !AboutHelper.getVersion(about).isEmpty());
        assertTrue(page.contains(Utils.getProductName(about)));
        assertFalse(page.contains("$["));
        Activity help = opened("information", 1);
        assertTrue(help instanceof CustomHelpActivity);
        assertTrue(loadedPage(help).contains("<html"));
    }

    @Test
    public void aboutLinksOpenBrowserAndEmail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebView webView = about.findViewById(R.id.webView);
        // The web view client is called directly; true means the app handled the URL itself by
        // starting an intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/buy"));
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/buy", browser.getDataString());
        // A mailto URL becomes an ACTION_SEND. Its address is taken from the URL, and its subject
        // is the email subject with the version placeholder filled in.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:support@localhost"));
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(Utils.getEmailSubject(about).replace("$[VERSION_NUMBER]", AboutHelper.getVersion(about)),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("$["));
    }
}

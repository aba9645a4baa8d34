/*
 * Checks the tab activity across the states its start can take: base and registration present, no
 * base, no registration, or a damaged base. Each test prepares that state with AppTestSupport
 * before building EvriVoTabActivity. It then drives the main looper until the tabs, a dialog or a
 * started activity appears. When the tabs load, each one hosts a GroupActivityImpl whose current
 * screen is that tab's root activity. The tests share no fields; latestDialog and the polling
 * loops carry the timing.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.testing.AppTestSupport;
import com.evrivo.testing.ShadowChildFinishActivity;
import com.evrivo.testing.ShadowRealTabHost;
import com.evrivo.testing.ShadowRealTabSpec;
import com.evrivo.testing.ShadowSandboxAuthority;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The tab screen: loading the base behind the registration check, its four tabs, the download screen without a base. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSandboxAuthority.class, ShadowChildFinishActivity.class, ShadowRealTabHost.class,
        ShadowRealTabSpec.class, ShadowChildFinishActivity.Group.class})
public class TabsTest {

    // Flattens the visible text of the whole window into one string for contains checks.
    private static String text(Activity activity) {
        return AppTestSupport.screenText(activity.getWindow().getDecorView(), new StringBuilder(), "").toString();
    }

    @Test
    public void loadsBaseAndShowsFourTabs() throws Exception {
        AppTestSupport.installBase(RuntimeEnvironment.getApplication());
        AppTestSupport.storeRegistration(RuntimeEnvironment.getApplication());
        // AsyncTask work is held in the paused executor until runAll, which leaves time to check
        // the loading screen before the base has loaded.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        EvriVoTabActivity activity = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        // the loading screen while the base loads
        assertNull(activity.findViewById(android.R.id.tabhost));
        assertTrue(text(activity).contains("English-Arabic Dictionary"));

        background.runAll();
        AppTestSupport.waitForTabs(activity);
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
        // roots and labels follow the tab order, index by index.
        Class<?>[] roots = {DictionaryActivity.class, ModernFavoritesActivity.class, SettingsActivity.class,
                InfoActivity.class};
        String[] labels = {"Dictionary", "Favorites", "Settings", "Info"};
        for (int i = 0; i < 4; i++) {
            TextView label = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabs_text);
            assertEquals(labels[i], label.getText().toString());
            tabHost.setCurrentTab(i);
            Activity group = activity.getCurrentActivity();
            assertEquals(GroupActivityImpl.class, group.getClass());
            // Each tab's content is a group; its current activity is the tab's first screen.
            assertEquals(roots[i], ((ActivityGroup) group).getCurrentActivity().getClass());
        }
    }

    @Test
    public void dictionaryTabListsEnglishArabicHeadwordsInOrder() throws Exception {
        EvriVoTabActivity activity = AppTestSupport.startTabs();
        Activity dictionary = ((ActivityGroup) activity.getCurrentActivity()).getCurrentActivity();
        assertTrue(text(dictionary).contains("English → Arabic"));
        ListAdapter list = ((ListView) dictionary.findViewById(R.id.translations_list)).getAdapter();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            words.append(((WordItem) list.getItem(i)).getWord()).append(' ');
        }
        // apple comes before Arabic, which comes before big, so the expected order ignores letter
        // case.
        assertEquals("apple Arabic big book boy cat child come dog door eat go good home house man moon read school "
                + "sun tree water woman write ", words.toString());
    }

    @Test
    public void tappingTheCurrentTabReturnsToItsFirstScreen() throws Exception {
        EvriVoTabActivity activity = AppTestSupport.startTabs();
        ActivityGroup group = (ActivityGroup) activity.getCurrentActivity();
        // The history button opens HistoryActivity inside the same group, moving it off its first
        // screen.
        group.getCurrentActivity().findViewById(R.id.history_button).performClick();
        assertEquals(HistoryActivity.class, group.getCurrentActivity().getClass());

        View tab = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0);
        long now = SystemClock.uptimeMillis();
        // A full down/up pair at one point inside the tab, 50 ms apart, so the tab's touch
        // handling sees a tap on the tab that is already current.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(DictionaryActivity.class, group.getCurrentActivity().getClass());
    }

    @Test
    public void selectsTheTabUsedLastOnNextStart() throws Exception {
        AppTestSupport.installBase(RuntimeEnvironment.getApplication());
        AppTestSupport.storeRegistration(RuntimeEnvironment.getApplication());
        ActivityController<EvriVoTabActivity> first = Robolectric.buildActivity(EvriVoTabActivity.class).setup();
        TabHost tabHost = AppTestSupport.waitForTabs(first.get()).findViewById(android.R.id.tabhost);
        // Tab 2 is chosen and the screen then fully torn down, so the second start can only learn
        // the choice from what the first one stored.
        tabHost.setCurrentTab(2);
        first.pause().stop().destroy();

        EvriVoTabActivity second = AppTestSupport.startTabs();
        tabHost = second.findViewById(android.R.id.tabhost);
        assertEquals("settings", tabHost.getCurrentTabTag());
        assertEquals(SettingsActivity.class,
                ((ActivityGroup) second.getCurrentActivity()).getCurrentActivity().getClass());
    }

    @Test
    public void closedTabScreenLeavesNoDictionaryOfItsClosedBase() throws Exception {
        AppTestSupport.installBase(RuntimeEnvironment.getApplication());
        AppTestSupport.storeRegistration(RuntimeEnvironment.getApplication());
        ActivityController<EvriVoTabActivity> screen = Robolectric.buildActivity(EvriVoTabActivity.class).setup();
        AppTestSupport.waitForTabs(screen.get());
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getLauncher().getDictionary());
        // finish comes before destroy, so this is a real close and not a configuration change, and
        // the launcher drops the dictionary.
        screen.get().finish();
        screen.pause().stop().destroy();
        assertNull(app.getLauncher().getDictionary());
    }

    @Test
    public void titledScreenShowsItsLayoutUnderTheBanner() {
        TitledActivity screen = Robolectric.buildActivity(TitledActivity.class).setup().get();
        screen.setContentView(R.layout.simple_dialog);
        LinearLayout content = screen.findViewById(R.id.lcontent);
        assertNotNull(screen.findViewById(R.id.label_banner));
        // The content container holds exactly the layout set on it, while the banner stays outside
        // it.
        assertEquals(1, content.getChildCount());
        assertNotNull(content.findViewById(R.id.line1));
    }

    @Test
    public void withoutBaseOpensDownloadScreen() throws Exception {
        // the default storage is mounted but holds no base
        assertFalse(AppTestSupport.baseFile(RuntimeEnvironment.getApplication()).exists());
        EvriVoTabActivity activity = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        ShadowActivity shadow = shadowOf((Activity) activity);
        // Polls up to 100 rounds of 100 ms of looper time until the activity has started another
        // for result.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivityForResult() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(DownloadSelectedActivity.class.getName(), started.intent.getComponent().getClassName());
        // The download screen is started with request code 1.
        assertEquals(1, started.requestCode);
        assertNull(activity.findViewById(android.R.id.tabhost));

        // back from the download with the base in place: it loads and the tabs open
        AppTestSupport.installBase(RuntimeEnvironment.getApplication());
        AppTestSupport.storeRegistration(RuntimeEnvironment.getApplication());
        // The base and registration are put in place before the result arrives, so the reload that
        // follows finds both.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        TabHost tabHost = AppTestSupport.waitForTabs(activity).findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
    }

    @Test
    public void unregisteredFullVersionAsksToRegister() throws Exception {
        // No registration is stored here, so the check fails with the base present.
        AppTestSupport.installBase(RuntimeEnvironment.getApplication());
        EvriVoTabActivity activity = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertEquals("Please register the dictionary.", dialogText(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf((Activity) activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(android.R.id.tabhost));
    }

    @Test
    public void damagedBaseShowsErrorAndExits() throws Exception {
        // installBase returns the base file, which is overwritten with bytes that are not a base.
        Files.write(AppTestSupport.installBase(RuntimeEnvironment.getApplication()).toPath(),
                "not a dictionary base".getBytes("UTF-8"));
        AppTestSupport.storeRegistration(RuntimeEnvironment.getApplication());
        EvriVoTabActivity activity = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        AlertDialog dialog = latestDialog();
        assertEquals("The dictionary files are damaged. Please download them again.", dialogText(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Unlike the unregistered case, exiting here starts no other activity.
        assertNull(shadowOf((Activity) activity).getNextStartedActivity());
    }

    /** Runs the main looper until the load has shown a dialog. */
    private static AlertDialog latestDialog() throws InterruptedException {
        // Same polling as the download wait: up to 100 rounds of 100 ms of looper time, returning
        // null if no dialog appeared.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String dialogText(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

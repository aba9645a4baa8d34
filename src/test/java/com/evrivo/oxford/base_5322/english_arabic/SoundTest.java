/*
 * Checks that a word's pronunciation reaches the audio output, whether from the base's own sound,
 * an installed sound base or an online download, and that the practice page records and plays
 * back. Each test first runs setUp, which starts a SoundServerStub and registers Robolectric
 * listeners that collect AudioTrack PCM writes and MediaPlayer sources into the shared lists. It
 * then calls start, opens an article with open and taps links with follow. After that it waits
 * with waitFor, which drives the main looper while background threads run, and asserts on what the
 * lists collected. tearDown undoes the static registrations and stops the server, so no state
 * leaks into the next test.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrivo.core.Launcher;
import com.evrivo.core.Player;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsSoundActivity;
import com.evrivo.server.DownloadServerStub;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.sound.slovosound.SoundServerStub;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pronunciation through the sound engine stand-in, the online service stand-in and Player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSandboxAuthority.class, ShadowChildFinishActivity.class, ShadowRealTabHost.class,
        ShadowRealTabSpec.class, ShadowChildFinishActivity.Group.class})
public class SoundTest {
    // Each buffer written to any AudioTrack, in write order; pcm.get(0) is the first clip's
    // samples, and tracks holds the writing track at the same index.
    private final List<byte[]> pcm = new ArrayList<byte[]>();
    private final List<AudioTrack> tracks = new ArrayList<AudioTrack>();
    // Every source handed to a MediaPlayer, recorded by the media info provider installed in
    // setUp; it stays empty when nothing was played through MediaPlayer.
    private final List<DataSource> played = new ArrayList<DataSource>();
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    // ShadowAudioTrack listeners are static, so this one is added in setUp and removed in tearDown
    // to keep one test's PCM out of the next.
    private final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> {
        pcm.add(data);
        tracks.add(t);
    };
    private SoundServerStub server;
    private GroupActivityImpl group;
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port; the resulting address is published in the
        // slovosound.server property, which tearDown clears.
        server = SoundServerStub.start(0);
        System.setProperty("slovosound.server", server.getAddress());
        ShadowAudioTrack.addAudioDataListener(track);
        // Player is a static singleton: a clip cut short by the last test's tearDown would block this one's.
        ReflectionHelpers.setStaticField(Player.class, "instance", null);
        // Every source reports a 300 ms duration and no preparation delay, so a clip ends once the
        // looper has advanced past 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // As on a device: a call on a released player throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    /** Starts the tabs on the sample base; with ownSound, on its text with the SOUND record added. */
    private void start(boolean ownSound) throws Exception {
        // Must run before open and before tearDown, both of which use group and launcher; a test
        // that never calls start fails in tearDown.
        group = (GroupActivityImpl) AppTestSupport.startTabs(ownSound ? "SOUND\n" : "").getCurrentActivity();
        launcher = ((LaunchApplication) RuntimeEnvironment.getApplication()).getLauncher();
    }

    @After
    public void tearDown() {
        launcher.releaseResources();
        ShadowAudioTrack.removeAudioDataListener(track);
        System.clearProperty("slovosound.server");
        server.stop();
    }

    // At most 100 rounds, each advancing the main looper 50 ms and sleeping 20 ms so background
    // threads can deliver, which is about 5 s of looper time. It never fails by itself; callers
    // assert afterwards, so a timeout shows up as a failed assertion.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One final idle runs whatever the last round made due.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the first PCM the player writes and checks it is the word's wav data. */
    private void assertPlaysPcmOf(String word) throws Exception {
        waitFor(() -> !pcm.isEmpty());
        byte[] wav = wav(word);
        // A canonical WAV file starts with a 44-byte header, so only the sample bytes after it
        // should reach the AudioTrack; only the first write is compared.
        assertArrayEquals(Arrays.copyOfRange(wav, 44, wav.length), pcm.get(0));
    }

    private static byte[] wav(String word) throws Exception {
        // Resolved against the working directory of the test run.
        return Files.readAllBytes(new File("stubs/base/sound/0/" + word + ".wav").toPath());
    }

    /** Opens the word's article from the dictionary tab, as its list does. */
    private TranslateActivity open(String word) throws Exception {
        Utils.openAdditionalTranslate(group.getCurrentActivity(), 0, launcher.getDictionary().findWord(word));
        // Utils.openAdditionalTranslate replaces the group's current screen, so the new article is
        // read back from the group.
        TranslateActivity article = (TranslateActivity) group.getCurrentActivity();
        WebView web = article.getCurrentWebView();
        // Robolectric's WebView renders nothing: the test waits for the HTML handed to
        // loadDataWithBaseURL, then reports the page as finished by hand so the article acts as if
        // it were shown.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "fake:/translation");
        return article;
    }

    @Test
    public void baseWithOwnSoundOffersSoundLinkThatPlaysWordPcm() throws Exception {
        start(true);
        TranslateActivity article = open("apple");
        // The link carries the id that findWord returns for the same word.
        assertEquals("sound:/0?id=" + launcher.getDictionary().findWord("apple"), follow(article.getCurrentWebView(), "sound:"));
        assertPlaysPcmOf("apple");
        // A released track reports STATE_UNINITIALIZED. The wait ends on that state, and the
        // assert then turns a timeout into a named failure.
        waitFor(() -> tracks.get(0).getState() == AudioTrack.STATE_UNINITIALIZED);
        assertEquals("the clip's track is released", AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
    }

    @Test
    public void extsndDownloadRecordsChoiceAndPlaysOnline() throws Exception {
        // Music is muted before the Player exists and turned up afterwards. The final check that
        // the last MediaPlayer's left volume is 1 shows that the later volume is used, not the one
        // at creation.
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        start(false);
        TranslateActivity root = open("apple");
        Player.getInstance(root); // made while the music is muted, then the user turns it up
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        // With no sound base installed, the article offers an extsnd link, and following it asks
        // before downloading.
        assertEquals("extsnd:/0?extDixtId=100#apple", follow(root.getCurrentWebView(), "extsnd:"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The sound for this word is not installed. Download it now?",
                ((TextView) ask.findViewById(R.id.warning)).getText().toString());
        // Confirming switches the download warning off and starts online playback through
        // MediaPlayer rather than AudioTrack.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SettingsActivity.isDownloadWarningEnabled(root));
        waitFor(() -> !played.isEmpty());
        // The downloaded clip is kept as one cache file whose name starts with temp, holding the
        // whole wav, header included.
        File[] temp = root.getCacheDir().listFiles((dir, name) -> name.startsWith("temp"));
        assertEquals(1, temp.length);
        assertArrayEquals(wav("apple"), Files.readAllBytes(temp[0].toPath()));
        assertEquals(1f, players.get(players.size() - 1).getLeftVolume(), 0f);
    }

    @Test
    public void extsndCancelPlaysNothing() throws Exception {
        start(false);
        TranslateActivity root = open("apple");
        follow(root.getCurrentWebView(), "extsnd:");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // There is no event to wait for when nothing should play, so a fixed 20 rounds (1 s of
        // looper time) give any playback the chance to appear before the lists are checked.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(played.isEmpty() && pcm.isEmpty());
        // Cancelling leaves the warning on, the opposite of the confirm test above.
        assertTrue(SettingsActivity.isDownloadWarningEnabled(root));
        assertFalse(ask.isShowing());
    }

    @Test
    public void settingsDownloadUkSoundBaseAfterCancel() throws Exception {
        start(false);
        // Port 0 picks a free port; the 300 ms delay per chunk keeps the first run slow enough to
        // cancel once a percentage shows.
        DownloadServerStub bases = new DownloadServerStub(0);
        bases.start();
        bases.setChunkDelay(300);
        // Pointing the downloadServer setting at the stub is what makes the download go to it;
        // commit writes it before the settings screen is built.
        Utils.getSettings(group).edit().putString("downloadServer", bases.getAddress()).commit();
        try {
            SettingsSoundActivity settings = Robolectric.buildActivity(SettingsSoundActivity.class).setup().get();
            RadioButton uk = (RadioButton) find(settings, "British English: not installed");
            uk.setChecked(true);
            View progress = settings.findViewById(R.id.sound_download_progress_container);
            TextView percent = settings.findViewById(R.id.sound_download_progress_status);
            ServiceController<BaseLoaderService> service = null;
            // Run 0 is cancelled midway and run 1 completes. The service controller is created
            // once and reused with each new start intent, as one running service would receive
            // them.
            for (int run = 0; run < 2; run++) {
                find(settings, "Download").performClick();
                // The first OK confirms the download; the second dismisses the network dialog that
                // follows it.
                clickOk();
                clickOk(); // the network dialog
                assertEquals(View.VISIBLE, progress.getVisibility());
                Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                service = run == 0 ? Robolectric.buildService(BaseLoaderService.class, start).create() : service.withIntent(start);
                service.startCommand(0, 1);
                if (run == 0) {
                    // A trailing % means bytes have arrived, so the cancel lands during the
                    // download rather than before it.
                    waitFor(() -> percent.getText().toString().endsWith("%"));
                    settings.findViewById(R.id.sound_download_cancel).performClick();
                    assertEquals(View.GONE, progress.getVisibility());
                    // The cancel click sends the service another start intent, delivered here with
                    // start id 2.
                    service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
                    // Run 1 must not begin while the cancelled thread still runs; afterwards the
                    // label still reads not installed, and chunk delays are removed so run 1
                    // finishes quickly.
                    waitFor(() -> !DownloadUtils.isDownloadThreadAlive());
                    assertEquals("British English: not installed", uk.getText().toString());
                    bases.setChunkDelay(0);
                }
            }
            waitFor(() -> uk.getText().toString().equals("British English: installed"));
            assertEquals("The sound base is installed.", message(ShadowAlertDialog.getLatestAlertDialog()));
            assertEquals(View.GONE, progress.getVisibility());
            // The base just downloaded is the one that isAudioReady reports for id 100.
            assertTrue(launcher.isAudioReady(100));
        } finally {
            bases.stop();
        }
    }

    @Test
    public void installedSoundBasePlaysExtsndThroughEngine() throws Exception {
        start(false);
        // The base named by the SN_patch1 string; copying it to getFile puts it where a finished
        // download would.
        BaseManager.Base uk = BaseManager.getInstance(group).getBaseInfo(group.getString(R.string.SN_patch1));
        Files.copy(new File("stubs/base", uk.fileName).toPath(), uk.getFile(group).toPath()); // as the download stores it
        TranslateActivity root = open("apple");
        follow(root.getCurrentWebView(), "extsnd:");
        // With the sound base present, no download question is asked and the clip plays through
        // the engine's AudioTrack.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        assertPlaysPcmOf("apple");
    }

    @Test
    public void practicePageRecordsAndPlaysBack() throws Exception {
        start(false);
        TranslateActivity article = open("apple");
        Utils.openMediaTranslate(article, "apple", 0);
        // Robolectric only records the intent started for result from the group, so the practice
        // screen is built from that intent.
        ActivityController<MediaTranslateActivity> screen = Robolectric.buildActivity(MediaTranslateActivity.class,
                shadowOf((Activity) group).getNextStartedActivityForResult().intent).setup();
        MediaTranslateActivity practice = screen.get();
        WebView web = practice.getCurrentWebView();
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"startrecord://rec\""));
        // Each handled link returns true and makes the page run the matching javascript call,
        // which the next assert reads.
        assertTrue(link(web, "startrecord://rec"));
        assertEquals("javascript:onRecordClick('rec')", shadowOf(web).getLastLoadedUrl());
        // The recorder is the activity's private field, read by reflection.
        MediaRecorder recorder = ReflectionHelpers.getField(practice, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // The shadow recorder writes no file, so the test puts wav bytes at its output path for
        // playback to find.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), wav("dog")); // what the microphone gave
        assertTrue(link(web, "stoprecord://rec"));
        assertEquals("javascript:onStopRecordClick('rec')", shadowOf(web).getLastLoadedUrl());
        assertTrue(link(web, "startplay://rec"));
        assertEquals("javascript:onPlayClick('rec')", shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        // The first played source is the recording's own file.
        assertEquals(DataSource.toDataSource(shadowOf(recorder).getOutputPath()), played.get(0));
        assertTrue(link(web, "stopplay://rec"));
        assertEquals("javascript:onStopPlayClick('rec')", shadowOf(web).getLastLoadedUrl());
        // played to its end, then the page is left
        assertTrue(link(web, "startplay://rec"));
        // One second is longer than the 300 ms clip, so this second playback runs to its end
        // before the screen pauses; pausing adds no source, leaving two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.pause();
        assertEquals(2, played.size());
    }

    private static boolean link(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** Follows the shown page's first link with the scheme, as a tap on it does, and returns it. */
    private static String follow(WebView web, String scheme) {
        // Takes the first href whose value starts with the scheme, reading from the HTML last
        // passed to loadDataWithBaseURL; the quote ends the match.
        Matcher href = Pattern.compile("href=\"(" + scheme + "[^\"]*)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue("no " + scheme + " link on the page", href.find());
        // Routes the link through the WebViewClient the page installed, which must report it as
        // handled.
        assertTrue(link(web, href.group(1)));
        return href.group(1);
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The visible text view showing the text, or null. */
    private static View find(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }
}

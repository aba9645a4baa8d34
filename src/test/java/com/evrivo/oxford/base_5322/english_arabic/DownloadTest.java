/*
 * Tests the base download flow end to end under Robolectric. Before each test the base file is
 * deleted, a DownloadServerStub is started, the "downloadServer" setting points at it, and a
 * registration is stored. startDownload walks the choice screen and the network dialog, opens the
 * progress screen and runs BaseLoaderService with the intent the app started it with; openedTabs
 * waits for the progress screen to hand over to the tab screen. The tests cover a full download,
 * cancelling, a failed request followed by a retry, a corrupt file, the choice screen's checks and
 * the LoadBase screen's states.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Utils;
import com.evrivo.core.StartThread;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.DownloadData;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.server.DownloadServerStub;
import com.evrivo.testing.AppTestSupport;
import com.evrivo.testing.ShadowParentActivity;
import com.evrivo.testing.ShadowRealActivityGroup;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The missing base is chosen and downloaded from the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSandboxAuthority.class, ShadowParentActivity.class, ShadowRealTabHost.class,
        ShadowRealTabSpec.class, ShadowRealActivityGroup.class})
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadServerStub server;
    private File base;
    private ServiceController<BaseLoaderService> service;

    @Before
    public void setUp() throws Exception {
        base = AppTestSupport.baseFile(app);
        // Deleting the base first makes every test start with no installed base.
        base.delete();
        // Created with 0 here; serve() later reads the actual port back from getAddress so that it
        // can restart on the same one.
        server = new DownloadServerStub(0);
        server.start();
        Utils.getSettings(app).edit().putString("downloadServer", server.getAddress()).commit();
        AppTestSupport.storeRegistration(app);
        ClientState.loadPreferences(app); // as the tab screen's launcher has done
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing all settings drops the server address and anything the flow stored, so the next
        // test starts from empty settings.
        Utils.getSettings(app).edit().clear().commit();
    }

    /** Serves the folders (none: the server's own) at the same address. */
    private void serve(File... folders) throws IOException {
        int port = URI.create(server.getAddress()).getPort();
        // The server is restarted on the same port because the stored "downloadServer" address
        // must stay valid. With no folders it serves its own files; with an empty folder every
        // request gets HTTP 404.
        server.stop();
        server = new DownloadServerStub(port, folders);
        server.start();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms idle plus a 20 ms sleep, and stops early once the
        // condition holds. It never fails by itself, so the caller's asserts catch a timeout, and
        // the final idle runs whatever the last change posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs at once the work the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the service for the intent the app started it with. */
    private void runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BaseLoaderService.class.getName(), intent.getComponent().getClassName());
        // The first call builds and creates the service; later calls reuse it with the new intent,
        // as a second startService would reach a running service. The service is then started with
        // flags 0 and start id 1.
        service = service == null ? Robolectric.buildService(BaseLoaderService.class, intent).create() : service.withIntent(intent);
        service.startCommand(0, 1);
    }

    /** Chooses the base, confirms the network dialog and shows the progress screen. */
    private DownloadProgressActivity startDownload() throws Exception {
        DownloadSelectedActivity select = Robolectric.buildActivity(DownloadSelectedActivity.class).setup().get();
        TextView totals = select.findViewById(R.id.download_totals);
        String size = Utils.formatFileSize(app, AppTestSupport.SAMPLE_BASE.length()).toString();
        // The sample base is the only base and is ticked, so both totals equal its file size.
        assertEquals("To download: " + size + ". On the storage afterwards: " + size + ".", totals.getText().toString());
        select.findViewById(R.id.download_start).performClick();
        // Confirms the network dialog, which closes the choice screen and starts the progress
        // screen.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(select.isFinishing());
        Intent progress = shadowOf((Activity) select).getNextStartedActivity();
        DownloadProgressActivity activity = Robolectric.buildActivity(DownloadProgressActivity.class, progress).setup().get();
        // The download begins only once the service has run the intent the app queued.
        runService();
        return activity;
    }

    /** Waits for the progress screen to open the tab screen, then starts it. */
    private EvriVoTabActivity openedTabs(DownloadProgressActivity progress) throws Exception {
        // The progress screen finishes and starts the tab screen when the download ends, so the
        // test waits for the started activity.
        waitFor(() -> shadowOf((Activity) progress).peekNextStartedActivity() != null);
        assertTrue(progress.isFinishing());
        Intent tabs = shadowOf((Activity) progress).getNextStartedActivity();
        return Robolectric.buildActivity(EvriVoTabActivity.class, tabs).setup().get();
    }

    @Test
    public void downloadedBaseIsOpenedByTabs() throws Exception {
        EvriVoTabActivity tabs = openedTabs(startDownload());
        // The downloaded file must match the sample base byte for byte.
        assertArrayEquals(Files.readAllBytes(AppTestSupport.SAMPLE_BASE.toPath()), Files.readAllBytes(base.toPath()));
        TabHost tabHost = AppTestSupport.waitForTabs(tabs).findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
    }

    @Test
    public void cancelledDownloadStopsWithoutBase() throws Exception {
        // 300 ms between chunks keeps the transfer running long enough to cancel it halfway.
        server.setChunkDelay(300);
        DownloadProgressActivity progress = startDownload();
        TextView size = progress.findViewById(R.id.download_progress_size);
        // The size text leaves "0.0 b of" once bytes arrive, and it then shows the total followed
        // by a comma.
        waitFor(() -> !size.getText().toString().startsWith("0.0 b of"));
        assertTrue(size.getText().toString(), size.getText().toString().contains(" of " + Utils.formatFileSize(app, AppTestSupport.SAMPLE_BASE.length()) + ", "));
        progress.findViewById(R.id.download_progress_cancel).performClick();
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(status).endsWith("Cancel the download?"));
        click(status, DialogInterface.BUTTON_POSITIVE);
        assertTrue(progress.isFinishing());
        // Confirming the cancel starts the service again, so that intent has to be run as well.
        runService();
        waitFor(() -> !DownloadUtils.isDownloadThreadAlive());
        assertFalse(DownloadUtils.isDownloadThreadAlive());
        assertFalse(base.exists());
        // Neither the base nor its .part file may be left behind, and the last broadcast must be
        // the paused action.
        assertFalse(new File(base.getPath() + ".part").exists());
        assertEquals("com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_PAUSED",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // An empty folder makes the base request fail with HTTP 404.
        serve(Files.createTempDirectory("empty").toFile());
        DownloadProgressActivity progress = startDownload();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().equals("Retry"));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the full URL, built from the server address and the base file name,
        // followed by the HTTP status.
        assertTrue(message(failed), message(failed).startsWith("The download failed: " + server.getAddress() + base.getName() + ": HTTP 404"));
        assertFalse(base.exists());

        // Serving the server's own files again lets the Retry button succeed.
        serve();
        click(failed, DialogInterface.BUTTON_POSITIVE);
        runService();
        TabHost tabHost = AppTestSupport.waitForTabs(openedTabs(progress)).findViewById(android.R.id.tabhost);
        assertEquals(4, tabHost.getTabWidget().getTabCount());
    }

    @Test
    public void corruptDownloadShowsCrcDialogWithExit() throws Exception {
        // A corrupt transfer still completes and opens the tab screen; the check there leaves no
        // base and offers only Exit, which finishes the tab screen.
        server.setCorrupt(true);
        EvriVoTabActivity tabs = openedTabs(startDownload());
        assertFalse(base.exists());
        AlertDialog crc = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The dictionary files are damaged. Please download them again.", message(crc));
        assertEquals("Exit", crc.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(crc, DialogInterface.BUTTON_POSITIVE);
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void choiceFollowsTicksStorageAndNetwork() throws Exception {
        DownloadSelectedActivity select = Robolectric.buildActivity(DownloadSelectedActivity.class).setup().get();
        // The first child of the base list is the checkbox for this app's base, labelled with the
        // app name and the base's size.
        CheckBox box = (CheckBox) ((ViewGroup) select.findViewById(R.id.download_bases)).getChildAt(0);
        String size = Utils.formatFileSize(app, AppTestSupport.SAMPLE_BASE.length()).toString();
        assertEquals(app.getString(R.string.app_name) + " (" + size + ")", box.getText().toString());
        // Unticking the only base brings both totals to zero and disables the start button.
        box.setChecked(false);
        assertEquals("To download: 0.0 b. On the storage afterwards: 0.0 b.",
                ((TextView) select.findViewById(R.id.download_totals)).getText().toString());
        assertFalse(select.findViewById(R.id.download_start).isEnabled());
        box.setChecked(true);

        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = network.getActiveNetworkInfo();
        // With no active network, start shows the "No network connection." dialog instead of
        // asking; the saved network info is restored afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        select.findViewById(R.id.download_start).performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppTestSupport.screenText(error.getWindow().getDecorView(), new StringBuilder(), "")
                .toString().contains("No network connection."));
        click(error, DialogInterface.BUTTON_POSITIVE);
        shadowOf(network).setActiveNetworkInfo(info);

        ((RadioButton) select.findViewById(R.id.storage_internal)).setChecked(true);
        // With internal storage chosen, the service gets the path for storage 2 and the client
        // state records storage base 2.
        select.findViewById(R.id.download_start).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        DownloadData data = (DownloadData) shadowOf(app).getNextStartedService().getParcelableArrayListExtra("data").get(0);
        assertEquals(StartThread.getStoragePath(app, 2), data.path);
        assertEquals(2, ClientState.getStorageBase());
    }

    @Test
    public void loadBaseScreenWalksItsStates() throws Exception {
        LoadBase screen = Robolectric.buildActivity(LoadBase.class).setup().get();
        TextView status = screen.findViewById(R.id.load_base_status);
        View ok = screen.findViewById(R.id.load_base_action);
        // Each press of OK moves the screen on: first it opens the choice screen and shows the
        // download hint, then it shows the check hint, then it reports that no files were found.
        assertEquals("The dictionary base is not installed. Press OK to download it.", status.getText().toString());
        ok.performClick();
        assertEquals(DownloadSelectedActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.load_base_download_hint), status.getText().toString());
        ok.performClick();
        assertEquals(app.getString(R.string.load_base_check_hint), status.getText().toString());
        ok.performClick();
        assertEquals("The dictionary files were not found. The application will close.",
                message(ShadowAlertDialog.getLatestAlertDialog()));
        AppTestSupport.installBase(app);
        // Once the base is installed, OK finishes the screen with RESULT_OK.
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Robolectric tests for serial registration. They cover the registration screen's fields and
 * validation, its help and store buttons, the dialog shown for each server answer, the serial
 * dialog opened from the information list, and the registration prompt on the tab screen. Each
 * test drives real activities and reads dialogs as flattened text through
 * AppTestSupport.screenText. None of these paths is given a serial that is accepted, so most tests
 * end by checking that ClientState recorded no registration. Only the last test installs the
 * dictionary base and the tab shadows; the others run on the plain application.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Utils;
import com.evrivo.guard.Response;
import com.evrivo.guard.ResponseGuardV4;
import com.evrivo.guard.ResponseGuardV4.SerialStatus;
import com.evrivo.guard.ResponseGuardV4.StatusResponse;
import com.evrivo.guard.ui.SerialCheckActivity;
import com.evrivo.oxford.base_5322.english_arabic.widget.HelpDialog;
import com.evrivo.testing.AppTestSupport;
import com.evrivo.testing.ShadowParentActivity;
import com.evrivo.testing.ShadowRealActivityGroup;
import com.evrivo.testing.ShadowRealTabHost;
import com.evrivo.testing.ShadowRealTabSpec;
import com.evrivo.testing.ShadowSandboxAuthority;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Fails unless the dialog is on screen, then joins every text under its decor view into one
     * string for contains checks.
     */
    private static String shown(Dialog dialog) {
        assertTrue(dialog.isShowing());
        return AppTestSupport.screenText(dialog.getWindow().getDecorView(), new StringBuilder(), "").toString();
    }

    private static EditText field(Activity activity, int i) {
        // Reads the activity's editFields list: index 0 is the prefilled prefix field and indexes
        // 1 to 3 are the typed blocks.
        return (EditText) ((RegistrationActivity) activity).editFields.get(i);
    }

    @Test
    public void malformedSerialIsRefusedAndNothingSent() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // There are four fields, and field 0 already holds the serial prefix, which the test
        // expects to be A1 followed by the appId string.
        assertEquals(4, activity.editFields.size());
        assertEquals(Utils.getSerialPrefix(activity), field(activity, 0).getText().toString());
        assertEquals("A1" + activity.getString(R.string.appId), field(activity, 0).getText().toString());
        // A three-digit block is malformed. Pressing set must show the invalid-serial dialog
        // without a progress dialog, a started activity or a stored registration.
        field(activity, 1).setText("123");
        activity.findViewById(R.id.set_serial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains(activity.getString(R.string.txtSerialInvalid)));
        assertNull(activity.progressDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ClientState.readRegistration(activity));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletFullBlockMovesFocusAndTypedValuesSurviveRotation() {
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        // In the tablet layout, filling a block moves focus to the next field: five digits in
        // field 1 hand focus to field 2.
        field(controller.get(), 1).setText("12345");
        assertTrue(field(controller.get(), 2).isFocused());
        field(controller.get(), 2).setText("678");
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change recreates the activity, so the fields are read again from
        // controller.get(). The typed blocks must have been restored into the new instance.
        controller.configurationChange(landscape);
        Activity activity = controller.get();
        assertEquals(Utils.getSerialPrefix(activity), field(activity, 0).getText().toString());
        assertEquals("12345", field(activity, 1).getText().toString());
        assertEquals("678", field(activity, 2).getText().toString());
        assertEquals(24f, field(activity, 3).getTextSize(), 0.01f); // the tablet layout
    }

    @Test
    public void helpOpensRegistrationHelpAndMarketOpensStore() throws InterruptedException {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        activity.findViewById(R.id.help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Help opens a HelpDialog whose web view is filled by a background read, not at once.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        ShadowWebView web = shadowOf((WebView) help.findViewById(R.id.help_web_view));
        // Polls up to 200 times, about two seconds in all. The page must then be HTML in which
        // every $[ placeholder has been replaced.
        for (int i = 0; i < 200 && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(10); // the page is read in the background (AboutTask)
            shadowOf(Looper.getMainLooper()).idle();
        }
        String page = web.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<html") && !page.contains("$["));

        // The market button starts a VIEW intent with a market URI for the app's store listing.
        activity.findViewById(R.id.check_market).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.evrivo.noreg.oxford.base_5322.english_arabic", store.getDataString());
    }

    @Test
    public void everyServerAnswerShowsItsDialog() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Messages are fed straight to the handler with no network request, so each answer's
        // dialog can be checked in turn.
        RegistrationResponseHandler handler = new RegistrationResponseHandler(activity);
        // Each pair holds an answer and the string its dialog must contain. With the first flag
        // true, even a rejected invalid serial gives the server-error text. A null answer is sent
        // with code 1 instead of 0 and gives the not-licensed text.
        Object[][] answers = {
                {new ResponseGuardV4(false, StatusResponse.REJECTED, SerialStatus.INVALID, null, null), R.string.txtSerialNotAccepted},
                {new ResponseGuardV4(false, StatusResponse.REJECTED, SerialStatus.MAX_USERS_EXCEEDED, null, null), R.string.txtMaxUsersExceeded},
                {new ResponseGuardV4(false, StatusResponse.REJECTED, SerialStatus.BLOCKED, null, null), R.string.txtSerialBlocked},
                {new ResponseGuardV4(true, StatusResponse.REJECTED, SerialStatus.INVALID, null, null), R.string.txtServerError},
                {null, R.string.txtNotLicensed},
        };
        for (Object[] answer : answers) {
            handler.handleMessage(handler.obtainMessage(0, new Response(answer[0] == null ? 1 : 0, answer[0])));
            assertTrue(shown(ShadowDialog.getLatestDialog()).contains(activity.getString((Integer) answer[1])));
        }
        // Expiry answers carry their date in one of two string slots: activation expiry in the
        // last slot, usage expiry in the one before. The dialog shows the date with the month
        // spelled out.
        handler.handleMessage(handler.obtainMessage(0, new Response(0, new ResponseGuardV4(false,
                StatusResponse.REJECTED, SerialStatus.ACTIVATION_PERIOD_EXPIRED, null, "2020-03-05"))));
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("March 5, 2020"));
        handler.handleMessage(handler.obtainMessage(0, new Response(0, new ResponseGuardV4(false,
                StatusResponse.REJECTED, SerialStatus.USAGE_PERIOD_EXPIRED, "2021-01-31", null))));
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("January 31, 2021"));
        // No answer may start an activity or store a registration.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ClientState.readRegistration(activity));
    }

    @Test
    public void registrationDialogFromInfoTabRefusesSerial() {
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ListView list = info.findViewById(R.id.settings_list);
        // The license row is the last entry in the information list, and tapping it opens the
        // serial dialog.
        int last = list.getAdapter().getCount() - 1;
        assertEquals(info.getString(R.string.txtTitleLicense), list.getAdapter().getItem(last).toString());
        list.performItemClick(null, last, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.serialCheckInput1)).setText("12345");
        // Five digits in the first input move focus to the second.
        assertTrue(dialog.findViewById(R.id.serialCheckInput2).isFocused());
        ((EditText) dialog.findViewById(R.id.serialCheckInput2)).setText("67890");
        ((EditText) dialog.findViewById(R.id.serialCheckInput3)).setText("11111");
        // These blocks are refused with the invalid-serial dialog, and the info screen neither
        // starts an activity nor stores anything.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains(info.getString(R.string.txtSerialInvalid)));
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(ClientState.readRegistration(info));
    }

    @Test
    @Config(shadows = {ShadowSandboxAuthority.class, ShadowParentActivity.class, ShadowRealTabHost.class,
            ShadowRealTabSpec.class, ShadowRealActivityGroup.class})
    public void unregisteredLoadAsksToRegisterAndSerialCheckRegistersNothing() throws Exception {
        // The base is installed so the tab screen has dictionaries to load; this test's config
        // adds the tab and group shadows for it.
        AppTestSupport.installBase(RuntimeEnvironment.getApplication());
        EvriVoTabActivity tabs = Robolectric.buildActivity(EvriVoTabActivity.class).setup().get();
        String asked = tabs.getString(R.string.txtRegistrationNeeded);
        // Loading runs in the background, so this polls up to 100 times, 50 ms apart, until the
        // registration-needed prompt is the newest dialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains(asked)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(alert).contains(asked));

        // The serial check screen answers request 100; neither its refusal nor a serial it hands back registers.
        String sn = Utils.getSerialPrefix(tabs) + "-12345-67890-11111";
        tabs.startActivityForResult(new Intent(tabs, SerialCheckActivity.class).putExtra("sn", sn), 100);
        Intent check = shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
        // The checker is built from the exact intent the tab screen recorded, and it is already
        // finishing once setup is done; its result is then delivered back.
        SerialCheckActivity checker = Robolectric.buildActivity(SerialCheckActivity.class, check).setup().get();
        assertTrue(checker.isFinishing());
        shadowOf((Activity) tabs).receiveResult(check, shadowOf(checker).getResultCode(), shadowOf(checker).getResultIntent());
        // After the checker's own result arrives, the dictionary is still loaded.
        assertNotNull(((LaunchApplication) tabs.getApplication()).getLauncher().getDictionary());
        // The same returned intent is delivered again with a different result code, and
        // registration must stay false both in memory and in stored state.
        shadowOf((Activity) tabs).receiveResult(check, 251, shadowOf(checker).getResultIntent());
        assertFalse(ClientState.isRegistered() || ClientState.readRegistration(tabs));

        // Accepting the prompt starts RegistrationActivity and finishes the tab screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf((Activity) tabs).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }
}

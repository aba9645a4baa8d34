/*
 * Collects a serial number from four text fields, checks its format locally and the app's store
 * license, then sends it to a server and shows a dialog chosen from the reply. handleResponse maps
 * the response to a dialog id, and onCreateDialog builds each dialog from the stored response.
 * completeRegistration saves the serial, dates and registered state before opening the main tab
 * screen. onCreate skips this screen for builds that are not the full version and for users
 * already registered. Configuration changes rebuild the layout while keeping typed text.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.guard.Helper;
import com.evrivo.guard.HttpEngine;
import com.evrivo.guard.Request;
import com.evrivo.guard.RequestUtils;
import com.evrivo.guard.ResponseGuardV4;
import com.evrivo.guard.ResponseGuardV4.StatusResponse;
import com.evrivo.jni.engine.Native;
import com.evrivo.lvl.LVLChecker;
import com.evrivo.oxford.base_5322.english_arabic.widget.HelpDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registration screen for entering and verifying the serial number
 */
public class RegistrationActivity extends ThemeActivity implements View.OnClickListener {


    /**
     * The four serial EditTexts in order, rebuilt by each setupViews call.
     */
    List editFields;
    /**
     * given serial number
     */
    String serial;
    /**
     * response guard
     */
    ResponseGuardV4 response;
    /**
     * Non-cancelable progress shown while the server request runs.
     */
    ProgressDialog progressDialog;

    /* Save 4 items of serial numbers */
    private String[] savedValues = new String[4];

    /**
     * Parses a yyyy-MM-dd string to epoch milliseconds; a null or unparseable string yields the
     * current time.
     */
    static long parseDate(String s) {
        long date = System.currentTimeMillis();
        if (s != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(s).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;

    }

    /**
     * The month name comes from R.array.monthList indexed by the zero-based Calendar month, so the
     * array is read with January first; the result has the form month day, year.
     */
    public static String formatDate(Context context, long date) {
        final String[] monthes = context.getResources().getStringArray(R.array.monthList);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        String txt = String.format("%s %d, %d", monthes[cal.get(Calendar.MONTH)], cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.YEAR));
        return txt;
    }

    private void setupViews() {
        // Masking the screen layout size and comparing to LARGE treats both large and extra-large
        // screens as tablets.
        final boolean isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        setContentView(isTablet ? R.layout.license_tablet : R.layout.license);
        setTitle(R.string.txtTitleLicense);
        editFields = new ArrayList(4);
        for (int id : new int[] {R.id.serial_digit1, R.id.serial_digit2, R.id.serial_digit3, R.id.serial_digit4}) {
            editFields.add(findViewById(id));
        }

        // Only fields 1 and 2 get watchers; the watcher is given the index of the field after
        // them.
        for (int i = 1; i < 3; i++) // the first field holds the prefix, the last one has no next field
        {
            ((EditText)editFields.get(i)).addTextChangedListener(new RegistrationCodeWatcher(this, i + 1));
            ((EditText)editFields.get(i)).setNextFocusDownId(((EditText)editFields.get(i + 1)).getId());
        }

        // The first field is filled with the app's serial prefix.
        String prefix = Utils.getSerialPrefix(this);
        ((EditText)editFields.get(0)).setText(prefix);


        findViewById(R.id.set_serial).setOnClickListener(this);
        findViewById(R.id.check_market).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
    }

    /**
     * Shows the dialog matching the server response
     */
    static void handleResponse(RegistrationActivity activity, ResponseGuardV4 response) {
        activity.response = response;
        if (response.hasError()) {
            // Dialog ids: 6 is a server error, 0 is accepted, 1 to 5 follow the serial status; any
            // other status shows nothing.
            activity.showDialog(6);
        } else if (response.getStatus() == StatusResponse.ACCEPTED) {
            activity.showDialog(0);
        } else {
            switch (response.getSerialStatus()) {
                case INVALID:
                    activity.showDialog(1);
                    break;
                case ACTIVATION_PERIOD_EXPIRED:
                    activity.showDialog(2);
                    break;
                case USAGE_PERIOD_EXPIRED:
                    activity.showDialog(3);
                    break;
                case MAX_USERS_EXCEEDED:
                    activity.showDialog(4);
                    break;
                case BLOCKED:
                    activity.showDialog(5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins the four fields with dashes, so A, B, C, D becomes A-B-C-D after the trailing dash is
     * removed.
     */
    private synchronized  void submitSerial() {
        StringBuilder builder = new StringBuilder();
        for (Object editField : editFields) {
            builder.append(((EditText)editField).getText().toString()).append("-");
        }
        builder.deleteCharAt(builder.length() - 1);

        serial = builder.toString();

        // Only a serial that passes the local check reaches the license check and the network;
        // others get an error dialog at once.
        if (Native.isSerialCorrect(serial)) {
            final String serialCopy = serial;
            // Without a store license, dialog 7 is shown and no request is sent.
            if (!LVLChecker.isLicensed(this)) {
                showDialog(7);
                return;
            }

            //Open progress dialog
            progressDialog = ProgressDialog.show(
                    this,
                    null,
                    getString(R.string.txtDeviceVerification), true);
            progressDialog.setCancelable(false);

            //Create request
            Request request = RequestUtils.createRequest(this, serialCopy);
            // The reply goes to RegistrationResponseHandler, which holds this activity.
            new HttpEngine().execute(request, new RegistrationResponseHandler(this));
        } else {
            final LayoutInflater inflater = getLayoutInflater();

            final View layout = inflater.inflate(R.layout.simple_dlg_animated,
                    null);

            TextView text = ((TextView) layout
                    .findViewById(R.id.text));
            text.setText(R.string.txtSerialInvalid);
            text.setTextColor(Color.WHITE);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.error).setView(layout)
                    .setPositiveButton(R.string.ok, new RegistrationDismissListener(this));

            AlertDialog dlg = dialogBuilder.create();
            dlg.show();
        }
    }

    /**
     * Stores the registration data and opens the main screen
     */
    static void completeRegistration(RegistrationActivity activity) {
        ClientState.setRegistered(true);
        ClientState.saveRegistration(activity);
        Helper.setRegistrationDate(activity, System.currentTimeMillis());
        Helper.setSerial(activity, activity.serial);
        Helper.setRegistered(activity, true);
        if (activity.response.getExpireDate() != null) {
            Helper.setExpirationDate(activity, parseDate(activity.response.getExpireDate()));
        } else {
            Helper.setExpirationDate(activity, -1L);
        }
        activity.startActivity(new Intent(activity, EvriVoTabActivity.class));
        // Finishing keeps the registration screen out of the back stack.
        activity.finish();
    }


    public void onClick(View view) {
        // Hides the keyboard for every field before handling any of the three buttons.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        for (Object editField2 : editFields) {
            inputMethodManager.hideSoftInputFromWindow(((EditText) editField2).getWindowToken(), 0);
        }

        switch (view.getId()) {
            case R.id.set_serial:
                submitSerial();
                break;
            case R.id.check_market:
                Intent intentCheckMarket = new Intent(Intent.ACTION_VIEW);
                // For example, com.evrivo.oxford... becomes com.evrivo.noreg.oxford... in the
                // market link.
                intentCheckMarket.setData(Uri.parse("market://details?id=" + getPackageName().replace("com.evrivo.", "com.evrivo.noreg.")));
                startActivity(intentCheckMarket);
                break;
            case R.id.help:
                HelpDialog helpDialog = new HelpDialog(this);
                helpDialog.show();
                break;
        }
    }

    /**
     * Saves the four field texts, rebuilds the layout for the new configuration, then writes back
     * the non-empty ones, so an empty saved first field keeps the prefix set by setupViews.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.editFields!=null && this.editFields.size() == 4) {
            for (int i=0;i<4;i++) {
                savedValues[i] = ((EditText)this.editFields.get(i)).getText().toString();
            }
        }
        setupViews();
        if (this.editFields!=null && this.editFields.size() == 4) {
            for (int i=0;i<4;i++) {
                if (!TextUtils.isEmpty(savedValues[i])) {
                    ((EditText)this.editFields.get(i)).setText(savedValues[i]);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counts as registered only when a serial is stored and the saved registration state reads
        // back true.
        final boolean isRegistered = Helper.getSerial(this) != null && ClientState.readRegistration(this);

        if (!Utils.isFullVersion(this) || isRegistered) {
            Intent intent = new Intent(this, EvriVoTabActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Libraries are loaded before the views for the serial entry are set up.
            new StartThread().loadLibraries(this);
            setupViews();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0: {
                String s = response.getExpireDate();
                // Accepted: shows the expiry date when the response has one, else a message for a
                // license without expiry.
                s = s != null ? getString(R.string.txtGameLicense, formatDate(this, parseDate(s))) : getString(R.string.txtGameWithoutExpire);
                return Utils.createMessageDialog(this, s, new RegistrationRetryListener(this));
            }
            case 1:
                return Utils.createAlertDialog(this, R.string.txtSerialNotAccepted, null);
            case 2:
                // Activation period expired: the date shown is the activation expiry from the
                // response.
                return Utils.createMessageDialog(this, getString(R.string.txtExpiredGameLicense, formatDate(this, parseDate(response.getActivationExpireDate()))), null);
            case 3:
                return Utils.createMessageDialog(this, getString(R.string.txtGameOutOfGuard, formatDate(this, parseDate(response.getExpireDate()))), null);
            case 4:
                return Utils.createAlertDialog(this, R.string.txtMaxUsersExceeded, null);
            case 5:
                return Utils.createAlertDialog(this, R.string.txtSerialBlocked, null);
            case 6:
                return Utils.createAlertDialog(this, R.string.txtServerError, null);
            case 7:
                return Utils.createAlertDialog(this, R.string.txtNotLicensed, null);
        }
            return super.onCreateDialog(id);

        }

}

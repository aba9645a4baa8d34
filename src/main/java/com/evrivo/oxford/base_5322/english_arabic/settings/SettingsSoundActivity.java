/*
 * Builds the sound-base radio buttons and the download button in code, then tracks one background
 * download. startDownload stores the type's name as the download state and hands a DownloadData
 * list to BaseLoaderService. The service's UPDATE, COMPLETE, ERROR and PAUSED broadcasts reach
 * DownloadStatusReceiver only between onResume and onPause. Because the state lives in settings
 * rather than in fields, refreshViews can show progress again when the screen is reopened while
 * the download thread still runs.
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.DownloadData;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.sound.SoundUtils;

import java.util.ArrayList;

/**
 * Downloads the UK and US sound bases. The chosen one is asked for in dialog 1 and the network
 * dialog, then fetched by BaseLoaderService with its progress shown here; dialog 3 reports
 * success and dialog 4 an error. The sound type being downloaded is kept as the download state.
 */
public class SettingsSoundActivity extends SettingBaseActivity {
    /**
     * Prefix of the broadcast actions; UPDATE, COMPLETE, ERROR or PAUSED is appended to form each
     * one.
     */
    private static final String ACTION = "com.evrivo.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_";
    /**
     * One radio button is made per entry, in this order, with UK first.
     */
    private static final SoundUtils.SoundType[] TYPES = {SoundUtils.SoundType.SOUND_EN_UK, SoundUtils.SoundType.SOUND_EN_US};

    /**
     * The type that was ticked when askDownload ran, or null when nothing was ticked.
     */
    SoundUtils.SoundType pendingChoice;
    /**
     * The last status broadcast (complete, error, paused).
     */
    Intent downloadIntent;
    private DownloadProgressView progressView;
    private DownloadStatusReceiver receiver;
    private RadioGroup choice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_sound);
        LinearLayout root = (LinearLayout) findViewById(R.id.main_audio_settings);
        choice = new RadioGroup(this);
        for (SoundUtils.SoundType type : TYPES) {
            RadioButton button = new RadioButton(this);
            // RadioGroup tracks the checked button by view id, so each button needs a unique id
            // for getCheckedRadioButtonId to work.
            button.setId(View.generateViewId());
            button.setTag(type);
            choice.addView(button);
        }
        // The group and button are inserted at child positions 1 and 2, so the layout must already
        // hold at least one child before them.
        root.addView(choice, 1);
        Button download = new Button(this);
        download.setText(R.string.download);
        download.setOnClickListener(new ShowDialogClickListener(this));
        root.addView(download, 2);
        progressView = new DownloadProgressView(this, this);
        receiver = new DownloadStatusReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ACTION + "UPDATE");
        filter.addAction(ACTION + "COMPLETE");
        filter.addAction(ACTION + "ERROR");
        filter.addAction(ACTION + "PAUSED");
        // Registered only while the screen is resumed and unregistered in onPause. Broadcasts sent
        // in between are missed, and refreshViews below catches up on them.
        registerReceiver(receiver, filter);
        refreshViews();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * The name of the sound type being downloaded, or null.
     */
    public static String getDownloadState(Context context) {
        return Utils.getSettings(context).getString("soundDownload", null);
    }

    public static void setDownloadState(Context context, String state) {
        Utils.getSettings(context).edit().putString("soundDownload", state).commit();
    }

    public static SoundUtils.SoundType getLoadingSoundType(Context context) {
        String state = getDownloadState(context);
        // valueOf throws for a name that is not a SoundType constant. startDownload stores
        // type.name(), which always converts back.
        return state == null ? null : SoundUtils.SoundType.valueOf(state);
    }

    private static int getLabel(SoundUtils.SoundType type) {
        return type == SoundUtils.SoundType.SOUND_EN_UK ? R.string.sound_en_uk : R.string.sound_en_us;
    }

    private BaseManager.Base getBase(SoundUtils.SoundType type) {
        // UK maps to SN_patch1 and every other type to SN_patch2.
        int name = type == SoundUtils.SoundType.SOUND_EN_UK ? R.string.SN_patch1 : R.string.SN_patch2;
        return BaseManager.getInstance(this).getBaseInfo(getString(name));
    }

    /**
     * Each sound base with whether it is installed; the progress block while one downloads.
     */
    final void refreshViews() {
        for (int i = 0; i < choice.getChildCount(); i++) {
            RadioButton button = (RadioButton) choice.getChildAt(i);
            SoundUtils.SoundType type = (SoundUtils.SoundType) button.getTag();
            BaseManager.Base base = getBase(type);
            boolean installed = base != null && base.isAvailable(this);
            button.setText(getString(installed ? R.string.sound_base_installed : R.string.sound_base_absent, getString(getLabel(type))));
            // A base that BaseManager has no record of cannot be chosen, so its button is
            // disabled.
            button.setEnabled(base != null);
        }
        // Progress shows only when a state is stored and the download thread is also alive, so a
        // state left behind by an ended thread shows none.
        progressView.setDownloading(getDownloadState(this) != null && DownloadUtils.isDownloadThreadAlive());
    }

    final void updateProgress(long total, long current) {
        progressView.updateProgress(total, current);
    }

    /**
     * Dialog 1's OK: the network dialog for the ticked sound base.
     */
    final void askDownload() {
        View checked = choice.findViewById(choice.getCheckedRadioButtonId());
        pendingChoice = checked == null ? null : (SoundUtils.SoundType) checked.getTag();
        // Nothing happens when no button is ticked or the ticked base has no record.
        if (pendingChoice != null && getBase(pendingChoice) != null) {
            long size = getBase(pendingChoice).size;
            DownloadUtils.showNetworkDialog(this, new DownloadDialogClickListener(this, 2), size, size);
        }
    }

    /**
     * Fetches the sound base into the storage of the dictionary bases.
     */
    final void startDownload(SoundUtils.SoundType type) {
        // Requires a base record for type; with none, base.url throws a NullPointerException.
        // askDownload checks for a record before showing the network dialog.
        BaseManager.Base base = getBase(type);
        ArrayList<DownloadData> data = new ArrayList<DownloadData>();
        data.add(new DownloadData(base.url, StartThread.getStoragePath(this, ClientState.getStorageBase()), base.fileName, base.name, base.size));
        // Stored before the service starts, so a screen reopened during the download already finds
        // the state.
        setDownloadState(this, type.name());
        startService(new Intent(this, BaseLoaderService.class).putParcelableArrayListExtra("data", data));
        progressView.setDownloading(true);
    }

    final void hideProgress() {
        progressView.setDownloading(false);
    }

    /**
     * A download ended: complete shows dialog 3, an error dialog 4.
     */
    final void downloadFinished(String action) {
        refreshViews();
        hideProgress();
        // PAUSED and any other action only refresh and hide the progress, without a dialog.
        if (action.equals(ACTION + "COMPLETE")) {
            showDialog(3);
        } else if (action.equals(ACTION + "ERROR")) {
            // Managed dialogs are cached after the first onCreateDialog. Removing dialog 4 first
            // forces it to be rebuilt with the current error message.
            removeDialog(4);
            showDialog(4);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.download_title);
        switch (id) {
            case 1:
                return builder.setMessage(R.string.sound_download_question)
                        .setPositiveButton(R.string.ok, new DownloadDialogClickListener(this, 1))
                        .setNegativeButton(R.string.cancel, new DownloadDialogClickListener(this, 1)).create();
            case 3:
                return builder.setMessage(R.string.sound_download_done)
                        .setPositiveButton(R.string.ok, new DownloadDialogClickListener(this, 3)).create();
            case 4:
                // Reads the error text from downloadIntent, which must hold the error broadcast by
                // the time dialog 4 is shown.
                return builder.setMessage(getString(R.string.download_failed, downloadIntent.getStringExtra("errorMessage")))
                        .setPositiveButton(R.string.ok, new DownloadDialogClickListener(this, 4)).create();
        }
        // Unknown ids, including 2, fall through to the default, which returns null.
        return super.onCreateDialog(id);
    }
}

/*
 * Drives the download progress area inside SettingsSoundActivity's layout. The constructor looks
 * up the container, bar and status text and wires the cancel button to
 * CancelDownloadClickListener. setDownloading shows or hides the container; when showing it, it
 * resets the bar to indeterminate and writes the name of the sound type being loaded.
 * updateProgress then moves the bar and the percent text as counts arrive.
 */
package com.evrivo.oxford.base_5322.english_arabic.settings;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.sound.SoundUtils;

final class DownloadProgressView {

    private ProgressBar progressBar;
    private TextView statusText;
    private View container;
    Activity host;
    final SettingsSoundActivity activity;

    public DownloadProgressView(SettingsSoundActivity activity, Activity hostActivity) {
        this.activity = activity;
        host = hostActivity;
        container = hostActivity.findViewById(R.id.sound_download_progress_container);
        progressBar = (ProgressBar) hostActivity.findViewById(R.id.sound_download_progress_bar);
        statusText = (TextView) hostActivity.findViewById(R.id.sound_download_progress_status);
        hostActivity.findViewById(R.id.sound_download_cancel).setOnClickListener(new CancelDownloadClickListener(this, activity));
    }

    public final void updateProgress(long total, long current) {
        // A total of -1 marks an unknown size, so the bar spins instead of filling.
        progressBar.setIndeterminate(total == -1L);
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
        String percent;
        if (total <= 0L) {
            percent = "";
        } else {
            // For example, current 250 of total 1000 gives (100*250)/1000 = 25, shown as "25%". A
            // total of 0 or below leaves the text empty and never reaches this division.
            percent = String.valueOf((100L * current) / total) + "%";
        }
        statusText.setText(percent);
    }

    public final void setDownloading(boolean downloading) {
        int visibility;
        if (downloading) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        container.setVisibility(visibility);
        if (downloading) {
            progressBar.setIndeterminate(true);
            progressBar.setProgress(0);
            statusText.setText("");
            // When no loading sound type is returned, the progress text line is left as it was.
            SoundUtils.SoundType soundtype = SettingsSoundActivity.getLoadingSoundType(host);
            if (soundtype != null) {
                // Any sound type other than the two English ones keeps -1, so the progress text is
                // formatted with an empty name.
                int nameId = -1;
                switch (soundtype) {
                    case SOUND_EN_UK:
                        nameId = R.string.sound_en_uk;
                        break;
                    case SOUND_EN_US:
                        nameId = R.string.sound_en_us;
                        break;
                }
                String soundName = "";
                if (nameId != -1) {
                    soundName = host.getString(nameId);
                }
                String progressText = host.getString(R.string.sound_download_progress_text, new Object[]{
                        soundName
                });
                ((TextView) host.findViewById(R.id.sound_download_progress_text)).setText(progressText);
            }
        }
    }
}

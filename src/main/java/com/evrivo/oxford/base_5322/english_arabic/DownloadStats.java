/*
 * Mutable holder for download progress, start time and byte counts, tied to one progress activity;
 * the retry listener resets progress and startTime directly.
 */
package com.evrivo.oxford.base_5322.english_arabic;

final class DownloadStats {

    double progress;

    long startTime;
    long bytesDone;
    long bytesTotal;

    final DownloadProgressActivity activity;

    DownloadStats(DownloadProgressActivity activity) {
        this(activity, (byte) 0);
    }

    private DownloadStats(DownloadProgressActivity activity, byte filler) {
        this.activity = activity;
    }
}

/*
 * Runs one download job off the main thread: run walks the DownloadData list in order, download
 * streams each file to a .part file while adding to currentBytes, and reportProgress pokes the URI
 * that DownloadObserver watches. At the end the final status and time go into the shared
 * DownloadInfo, then the notification is updated, the service is told the job is finished and the
 * service stops itself.
 */
package com.evrivo.core.loadbase;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.CRC32;

/**
 * Fetches each DownloadData of a DownloadInfo over HTTP into its storage folder, checks it and
 * reports progress through BaseLoaderService.notificationUri (DownloadObserver).
 */
public class DownloadThread extends Thread {
    private final BaseLoaderService service;
    private final DownloadInfo info;
    private long lastReport;

    public DownloadThread(BaseLoaderService service, DownloadInfo info) {
        super("DownloadThread");
        this.service = service;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            for (Object data : info.downloadData) {
                // A stop request is checked before each file, and inside download before each
                // read.
                if (info.control == 1) {
                    break;
                }
                download((DownloadData) data);
            }
            // A stop during the last file still ends as canceled, because control is read again
            // after the loop.
            info.status = info.control == 1 ? DownloadInfo.STATUS_CANCELED : DownloadInfo.STATUS_SUCCESS;
        } catch (IOException e) {
            info.status = DownloadInfo.STATUS_ERROR;
            // Some IOExceptions have no message; toString at least gives the class name.
            info.errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        info.timestamp = System.currentTimeMillis();
        service.downloadNotification.updateNotification(info);
        BaseLoaderService.finishDownload(service);
        service.stopSelf();
    }

    /**
     * Writes to "<name>.part" and renames it when complete. A short body is an error; a body whose
     * CRC32 differs from the server's X-CRC32 header clears validCrc and is deleted.
     */
    private void download(DownloadData data) throws IOException {
        info.fileName = data.fileName;
        info.title = data.title;
        HttpURLConnection conn = (HttpURLConnection) new URL(data.url).openConnection();
        // 15 s to connect and 30 s between reads; a timeout surfaces as an IOException and ends
        // the whole job.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(data.url + ": HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
            }
            long length = conn.getContentLengthLong();
            // Example: declared 1000 bytes and the server sends 1200, so the total grows by 200;
            // with no length header (-1) the declared size stays in the total.
            if (length >= 0) {
                // The server's length replaces the declared size in the expected total.
                info.totalBytes += length - data.size;
            }
            File dir = new File(data.path);
            dir.mkdirs();
            File part = new File(dir, data.fileName + ".part");
            CRC32 crc = new CRC32();
            long received = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // control is tested before each read, so a stop lands between 8 KB chunks;
                // currentBytes runs across all files of the job.
                while (info.control != 1 && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    crc.update(buffer, 0, count);
                    received += count;
                    info.currentBytes += count;
                    reportProgress(false);
                }
            } finally {
                in.close();
                out.close();
            }
            // The length check runs only when the server sent a length; a stop deletes the partial
            // file without raising an error.
            if (info.control == 1 || (length >= 0 && received != length)) {
                part.delete();
                if (info.control == 1) {
                    return;
                }
                throw new IOException(data.url + ": " + received + " of " + length + " bytes received");
            }
            String expectedCrc = conn.getHeaderField("X-CRC32");
            File target = new File(dir, data.fileName);
            target.delete();
            // The header is read as hexadecimal and compared with the CRC32 of the received bytes;
            // without the header the file is accepted.
            if (expectedCrc != null && Long.parseLong(expectedCrc.trim(), 16) != crc.getValue()) {
                info.validCrc = false;
                part.delete();
            } else if (!part.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
            reportProgress(true);
        } finally {
            conn.disconnect();
        }
    }

    // At most twice a second unless forced.
    private void reportProgress(boolean force) {
        long now = SystemClock.uptimeMillis();
        // lastReport starts at 0, so the first chunk reports once uptime is past 500 ms, and later
        // reports come at least 500 ms apart.
        if (force || now - lastReport >= 500) {
            lastReport = now;
            service.getContentResolver().notifyChange(BaseLoaderService.notificationUri, null);
        }
    }
}

/*
 * Static helpers for the download flow: intents for the tab and progress screens, the confirm and
 * error dialogs, file size and duration formatting, and a check for a live download thread.
 * getDownloadInfo turns every word base reported by BaseManager into a DownloadData aimed at the
 * app's storage path, the kind of list BaseLoaderService reads from its "data" extra.
 */
package com.evrivo.core.loadbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evrivo.core.ArabicUtils;
import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.oxford.base_5322.english_arabic.DownloadProgressActivity;
import com.evrivo.oxford.base_5322.english_arabic.EvriVoTabActivity;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.io.File;
import java.util.ArrayList;

public final class DownloadUtils {

    public static Intent createTabIntent(Context ctx) {
        Intent intent = new Intent(ctx, EvriVoTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets the intent start the activity from a non-activity context, such as a
        // notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("force", true);
        return intent;
    }

    public static Intent createProgressIntent(Context ctx) {
        Intent intent = new Intent(ctx, DownloadProgressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("update", true);
        return intent;
    }

    public static void showNetworkDialog(Activity a, DialogInterface.OnClickListener l, long size, long totalDownloaded) {
        // A finishing activity gets no dialog.
        if (!a.isFinishing()) {
            View contentView = a.getLayoutInflater().inflate(R.layout.dialog_title_text, null);
            TextView title = (TextView) contentView.findViewById(R.id.dialog_title);
            TextView textName = (TextView) contentView.findViewById(R.id.dialog_text);

            title.setText(R.string.download_title);
            textName.setGravity(Gravity.CENTER);

            ConnectivityManager conn
                = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = conn.getActiveNetworkInfo();

            // With no active network the error dialog is shown instead of the confirm dialog.
            if (networkInfo == null) {
                showErrorDialog(a, a.getString(R.string.download_no_network));
            } else {
                int networkType = networkInfo.getType();
                String prefix = "";
                // Wi-Fi, WiMAX and type 15 name their network, every mobile type shares one
                // message, and any other type gets no prefix.
                switch (networkType) {
                    case ConnectivityManager.TYPE_WIFI:
                        prefix = a.getString(R.string.download_via, a.getString(R.string.network_wifi));
                        break;
                    case ConnectivityManager.TYPE_MOBILE: case ConnectivityManager.TYPE_MOBILE_DUN: case ConnectivityManager.TYPE_MOBILE_HIPRI: case ConnectivityManager.TYPE_MOBILE_MMS: case ConnectivityManager.TYPE_MOBILE_SUPL:
                        prefix = a.getString(R.string.download_via_mobile);
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        prefix = a.getString(R.string.download_via, a.getString(R.string.network_wimax));
                        break;
                    case 15:
                        prefix = a.getString(R.string.download_via, a.getString(R.string.network_other));
                        break;
                    default:
                        break;
                }

                // Shows the download size and the amount already downloaded, both formatted.
                textName.setText(prefix + a.getString(R.string.download_sizes, Utils.formatFileSize(a, size), Utils.formatFileSize(a, totalDownloaded)));
                AlertDialog dialog = new AlertDialog.Builder(a)
                    .setView(contentView)
                    .setPositiveButton(R.string.ok, l)
                    .setNegativeButton(R.string.cancel, new CancelClickListener())
                    .create();
                dialog.show();
                // Runs after show() because an AlertDialog's buttons exist only once it has been
                // shown.
                Utils.applyButtonTypeface(dialog);
            }
        }
    }

    public static AlertDialog showErrorDialog(final Activity a, String msg) {
        if (!a.isFinishing()) {
            View titlePanel = a.getLayoutInflater().inflate(R.layout.dialog_title_text,
                null);
            TextView title = (TextView) titlePanel.findViewById(R.id.dialog_title);
            TextView textName = (TextView) titlePanel.findViewById(R.id.dialog_text);
            title.setText(R.string.error);
            textName.setText(msg);
            AlertDialog.Builder builder = new AlertDialog.Builder(a).setView(
                titlePanel).setPositiveButton(R.string.ok,
                    new DismissClickListener());
            // The dialog can only be closed through its OK button.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Utils.applyButtonTypeface(dialog);
            return dialog;
        }
        // Callers get null when the activity is finishing.
        return null;
    }

    public static long fileSize(String s) {
        // File.length gives 0 for a missing file.
        return new File(s).length();
    }

    /**
     * Recursively peels off the largest unit and appends the rest: 3725 seconds give 1 hour, 2
     * minutes and 5 seconds. Days are used only above ten days, and each check is strict, so
     * exactly 3600 becomes 60 minutes and 0 seconds.
     */
    private static String appendDuration(Context ctx, StringBuilder str, long time) {
        if (time > 10 * 86400) {
            String days = ctx.getString(R.string.duration_days);
            str.append(time / 86400).append(days)
                .append(" ");
            time %= 86400;
            return appendDuration(ctx, str, time);
        }

        if (time > 3600) {
            String hours = ctx.getString(R.string.duration_hours);
            str.append(time / 3600)
                .append(hours).append(" ");
            time %= 3600;
            return appendDuration(ctx, str, time);
        }

        if (time > 60) {
            String minutes = ctx.getString(R.string.duration_minutes);
            str.append(time / 60)
                .append(minutes).append(" ");
            time %= 60;
            return appendDuration(ctx, str, time);
        }

        String seconds = ctx.getString(R.string.duration_seconds);
        str.append(time).append(seconds);
        return str.toString();
    }

    public static String formatDuration(Context ctx, long time) {
        StringBuilder str = new StringBuilder();
        // Digits are localized only after the whole string is built.
        return ArabicUtils.getInstance(ctx).localizeDigits(appendDuration(ctx, str, time)).toString();
    }

    public static boolean isDownloadThreadAlive() {
        // activeCount is only an estimate, and enumerate fills at most the array's length from the
        // current thread's group.
        Thread [] threads = new Thread[Thread.activeCount()];
        int count = Thread.enumerate(threads);

        for (int i = 0; i < count; i++) {
            Thread thread = threads[i];
            // Relies on the download thread carrying exactly this name.
            if (thread.getName().equals("DownloadThread") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The word bases this build needs, to be stored where the bases are kept.
     */
    public static ArrayList<DownloadData> getDownloadInfo(Context context) {
        ArrayList<DownloadData> list = new ArrayList<DownloadData>();
        String path = StartThread.getStoragePath(context, ClientState.getStorageBase());
        // Every base gets the same target directory; the URL, file name, name and size come from
        // the base itself.
        for (BaseManager.Base base : BaseManager.getInstance(context).getBases(BaseManager.BaseType.WORDS)) {
            list.add(new DownloadData(base.url, path, base.fileName, base.name, base.size));
        }
        return list;
    }

    /**
     * This build downloads its bases itself (DownloadSelectedActivity), not through another app.
     */
    public static boolean isExternalDownload() {
        return false;
    }

    /**
     * Opens the download server's address in another app.
     */
    public static Intent createDownloadIntent(Context ctx) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(BaseManager.getServerAddress(ctx)));
    }

    public static void stopDownload(Context context, long id) {
        // Ids below 0 are ignored; for the rest only the notification is cancelled, and the thread
        // gets no signal.
        if (id > -1) {
            RealSystemFacade facade = new RealSystemFacade(context);
            facade.cancelNotification(id);
        }
    }
}

/*
 * Stands in for the store's expansion-file library (APK expansion files downloaded by the store).
 * This is not an expansion-files build: bases are downloaded by the app and StartThread opens them
 * from storage.
 */
package com.paragon.exfiles;

import android.content.Context;
import android.content.Intent;

import com.evrivo.core.loadbase.BaseLoaderService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ExFileManager {
    private final Context context;

    public ExFileManager(Context context) {
        this.context = context;
    }

    public static boolean isExpansionFilesBuild(Context context) {
        return false;
    }

    /**
     * True when the store has put a main expansion file in the app's obb folder.
     */
    public boolean existGPlayExFiles() {
        File[] files = context.getObbDir() == null ? null : context.getObbDir().listFiles();
        return files != null && files.length > 0;
    }

    public String getExFileNameWithDict(String dictFileName) throws IOException {
        throw new IOException("No expansion file holds " + dictFileName);
    }

    public long getBaseOffset(String exFileName, String dictFileName) throws IOException {
        throw new IOException("No expansion file holds " + dictFileName);
    }

    /**
     * Without the store, the bases are fetched by the app's own download service.
     */
    public void launchDownloadActivity(ArrayList downloadData) {
        context.startService(new Intent(context, BaseLoaderService.class).putParcelableArrayListExtra("data", downloadData));
    }
}

/*
 * init fills two static lists by reading /proc/mounts line by line. Each call clears the lists
 * first, so callers must read them after init, and they always see the result of the last run. If
 * the table cannot be read, both lists stay empty.
 */
package com.evrivo.core;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writable storage roots besides the device's primary shared storage, read from the mount table:
 * memory cards (vfat, exfat) are preferred, other shared storage is the fallback.
 */
public class StorageOptions {

    public static final List<String> preferredPaths = new ArrayList<String>();
    public static final List<String> fallbackPaths = new ArrayList<String>();

    public static synchronized void init() {
        preferredPaths.clear();
        fallbackPaths.clear();
        String primary = Environment.getExternalStorageDirectory().getPath();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    // device, mount point, file system type, options
                    String[] f = line.split(" ");
                    // Skipped: lines with fewer than three fields, mount points outside /storage/
                    // and /mnt/, the primary storage itself, and directories the app cannot write
                    // to.
                    if (f.length < 3 || !(f[1].startsWith("/storage/") || f[1].startsWith("/mnt/"))
                            || f[1].equals(primary) || !new File(f[1]).canWrite())
                        continue;
                    // Types matching neither branch, such as ext4, are left out of both lists.
                    if (f[2].equals("vfat") || f[2].equals("exfat"))
                        preferredPaths.add(f[1]);
                    else if (f[2].equals("sdcardfs") || f[2].startsWith("fuse"))
                        fallbackPaths.add(f[1]);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // No mount table: only the primary storage is known.
        }
    }
}

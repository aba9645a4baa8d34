/*
 * Builds the list of downloadable bases from string resources and settings: each add call reads an
 * id, size and version, derives the file name and download URL, and keeps the entry unless the id
 * is empty. Callers then pick bases by type or id, and a Base locates its file under StartThread's
 * storage path for ClientState's chosen storage. Because getInstance builds a new manager each
 * time, changes to the server setting or the storage choice show up in the next instance.
 */
package com.evrivo.core.loadbase;

import android.content.Context;

import com.evrivo.core.ClientState;
import com.evrivo.core.StartThread;
import com.evrivo.core.Utils;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The bases the app works with: the word bases named by SN_words1/2 and the sound bases named by
 * SN_patch1 (UK) and SN_patch2 (US), each a "<name>.sdc" file fetched from the download server.
 * The server address is the "downloadServer" setting, by default the download_server string.
 */
public class BaseManager {

    public enum BaseType {
        WORDS, SOUND
    }

    /**
     * One base file: id is its SN_ name, fileName "<id>.sdc", size the declared size in bytes.
     */
    public static class Base {
        public String id;
        public String name;
        public String fileName;
        public String url;
        public long size;
        public String version;
        public String description;
        /**
         * Package-private, so only code in this package sets or reads the type; getBases(type)
         * filters on it.
         */
        BaseType type;

        /**
         * True when the file lies in the storage chosen for bases.
         */
        public boolean isAvailable(Context context) {
            return getFile(context).isFile();
        }

        /**
         * Makes sure the storage folder exists, so a download or the engine can use it.
         */
        public void prepare(Context context) {
            // mkdirs does nothing when the folders already exist.
            getFile(context).getParentFile().mkdirs();
        }

        public File getFile(Context context) {
            return new File(StartThread.getStoragePath(context, ClientState.getStorageBase()), fileName);
        }
    }

    private final List<Base> bases = new ArrayList<Base>();

    private BaseManager(Context context) {
        String server = getServerAddress(context);
        add(context, server, BaseType.WORDS, R.string.SN_words1, R.string.main_size, R.string.main_version, context.getString(R.string.app_name));
        // Both word bases share the main size and version strings; both sound bases share the
        // patch ones.
        add(context, server, BaseType.WORDS, R.string.SN_words2, R.string.main_size, R.string.main_version, context.getString(R.string.app_name));
        add(context, server, BaseType.SOUND, R.string.SN_patch1, R.string.patch_size, R.string.patch_version, context.getString(R.string.sound_en_uk));
        add(context, server, BaseType.SOUND, R.string.SN_patch2, R.string.patch_size, R.string.patch_version, context.getString(R.string.sound_en_us));
    }

    /**
     * Built afresh on each call, so the list follows the current settings.
     */
    public static BaseManager getInstance(Context context) {
        return new BaseManager(context);
    }

    /**
     * The download server's address, ending in "/".
     */
    public static String getServerAddress(Context context) {
        String server = Utils.getSettings(context).getString("downloadServer", context.getString(R.string.download_server));
        // Example: a setting of "host/files" gives "host/files/", so URLs can be formed by plain
        // concatenation.
        return server.endsWith("/") ? server : server + "/";
    }

    // An empty name means the build has no such base.
    private void add(Context context, String server, BaseType type, int idRes, int sizeRes, int versionRes, String name) {
        Base base = new Base();
        base.id = context.getString(idRes);
        if (base.id.length() == 0) {
            return;
        }
        base.type = type;
        base.name = name;
        base.fileName = base.id + ".sdc";
        // With that server, id X gives file X.sdc and URL host/files/X.sdc.
        base.url = server + base.fileName;
        // The size string is trimmed before parsing, so spaces around the number in the resource
        // are allowed.
        base.size = Long.parseLong(context.getString(sizeRes).trim());
        base.version = context.getString(versionRes);
        base.description = base.fileName;
        bases.add(base);
    }

    public List<Base> getBases() {
        // Returns the manager's own list, not a copy.
        return bases;
    }

    public List<Base> getBases(BaseType type) {
        // A new list, in the order the bases were added.
        List<Base> result = new ArrayList<Base>();
        for (Base base : bases) {
            if (base.type == type) {
                result.add(base);
            }
        }
        return result;
    }

    /**
     * The base with this id, or null.
     */
    public Base getBaseInfo(String id) {
        // Linear search; the first base with an equal id wins.
        for (Base base : bases) {
            if (base.id.equals(id)) {
                return base;
            }
        }
        return null;
    }
}

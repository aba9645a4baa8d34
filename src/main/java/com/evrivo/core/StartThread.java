/*
 * Brings up the dictionary. The context constructor reads the word, patch and morphology base
 * names from string resources and loads the native libraries at once. openDictionary then runs
 * init, which sets the ClientState flags for sound, morphology and word bases, prepares each
 * BaseManager base and checks the files. After that it opens two JNIEngine instances on the same
 * dictionary and replaces any previous DictManager. Storage locations come from a numeric storage
 * code, and getStatus caches the last result. open needs the context constructor, since the
 * no-argument one leaves context and every name null.
 */
package com.evrivo.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.paragon.exfiles.ExFileManager;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.morphology.jni.Native;
import com.evrivo.oxford.base_5322.english_arabic.DownloadSelectedActivity.Storage;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.wrappers.engine.IEngine;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartThread {
    /**
     * Filled in the static block. Index 2 is loaded first with System.load, index 0 through the
     * morphology Native class and index 1 through the engine Native class.
     */
    private static String[] libraryNames;
    public Context context;
    /**
     * Each of these arrays has two entries; an empty string marks an entry that is not present.
     */
    private String[] sdcNames;
    private String[] patchNames;
    private String[] baseNames;
    private String dictName;
    private DictManager dictManager;
    private ExFileManager exFileManager;

    public StartThread() {
        this.sdcNames = new String[2];
        this.patchNames = new String[2];
        this.baseNames = new String[2];
    }

    /**
     * Libraries load during construction, so an extraction failure surfaces here as
     * ExceptionInInitializerError.
     */
    public StartThread(Context context) {
        this.sdcNames = new String[2];
        this.patchNames = new String[2];
        this.baseNames = new String[2];
        this.context = context;
        sdcNames[0] = this.context.getString(R.string.SN_words1);
        this.sdcNames[1] = this.context.getString(R.string.SN_words2);
        this.patchNames[0] = this.context.getString(R.string.SN_patch1);
        this.patchNames[1] = this.context.getString(R.string.SN_patch2);
        this.baseNames[0] = this.context.getString(R.string.SN_morph1);
        this.baseNames[1] = this.context.getString(R.string.SN_morph2);
        this.loadLibraries(this.context);
    }

    /**
     * Code 1 means external storage, 3 the internal SD card and 2 the app's files directory; any
     * other code returns null. For codes 1 and 3, getStorageRoot is used when the chosen Storage
     * is unavailable. With root "/sdcard" and package "a.b", for example, the result is
     * "/sdcard/Android/data/a.b/files".
     */
    public static String getStoragePath(Context context, int storage) {
        String fullpath = null;
        switch (storage) {
            case 1:
            case 3: {
                String root = StartThread.getStorageRoot();
                Storage storageType = null;
                switch (storage) {
                    case 1: {
                        storageType = Storage.EXTERNAL;
                        break;
                    }
                    case 3: {
                        storageType = Storage.INTERNAL_SD;
                        break;
                    }
                }

                if (storageType.isAvailable()) {
                    root = storageType.getPath();
                }

                // Ensures exactly one separator before "Android/data".
                if (!root.endsWith("/")) {
                    root = root + "/";
                }

                fullpath = root + "Android/data/" + context.getPackageName() + "/files";
                break;
            }
            case 2: {
                fullpath = context.getFilesDir().getAbsolutePath();
            }
        }

        return fullpath;
    }

    // Copies the bundled libraries from the assets when the target directory is empty.
    private static void extractFallbackLibs(Context context, File libs) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        // Extracts only when the directory is empty or cannot be listed; existing contents are
        // kept as they are. A failed extraction empties it again, so the next launch retries.
        if(libs.list() == null || libs.list().length <= 0) {
            // Each asset is copied under the same name in 8096-byte chunks.
            for (String assetName : context.getAssets().list("fallback_lib")) {
                try {
                    is = context.getAssets().open("fallback_lib/" + assetName);
                    os = new FileOutputStream(new File(libs, assetName));
                    byte[] buffer = new byte[8096];
                    while (true) {
                        int readCount = is.read(buffer);
                        if (readCount == -1) {
                            break;
                        }
                        os.write(buffer, 0, readCount);
                    }
                }
                catch (IOException e) {
                    for (File lib : libs.listFiles()) {
                        lib.delete();
                    }
                    throw e;
                }
                finally {
                    // If open failed, is or os is still null; the resulting exception is swallowed
                    // here just like a close failure.
                    try {
                        is.close();
                    }
                    catch (Exception e) {
                    }

                    try {
                        os.close();
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * A failure of the first System.load escapes as UnsatisfiedLinkError, which loadLibraries
     * catches to try the extracted copies. A failed morphology library only turns auto-speak off,
     * and a failed engine library is only logged.
     */
    private static void loadNativeLibs(File fallbackDir) {
        System.load(fallbackDir.getAbsolutePath() + "/" + libraryNames[2]);
        try {
            Native.load(fallbackDir.getAbsolutePath() + "/" + libraryNames[0]);
            ClientState.setAutoSpeak(true);
        }
        catch (UnsatisfiedLinkError e) {
            ClientState.setAutoSpeak(false);
        }

        try {
            com.evrivo.jni.engine.Native.load(fallbackDir.getAbsolutePath() + "/" + libraryNames[1]);
        }
        catch (UnsatisfiedLinkError e) {
            Log.e("Load engine:", "failed");
        }
    }

    /**
     * Without expansion files, it verifies the .sdc files and opens from the storage base
     * directory at offset 0. Otherwise it opens the dictionary inside its expansion file at the
     * base's offset. Returns false on missing files or an IOException; an SDCExeption from
     * engine.open reaches the caller.
     */
    private boolean openEngine(IEngine engine, String dictFileName) throws SDCExeption {
        StringBuilder info = new StringBuilder().append("isExpansionFilesBuild:").append(ExFileManager.isExpansionFilesBuild(this.context)).append("\nexistGPlayExFiles:").append(
                this.exFileManager.existGPlayExFiles()).append("\nmain_size:").append(this.context.getString(R.string.main_size)).append("\nmain_version:").append(this.context.getString(R.string.main_version)).append("\npatch_size:").append(this.context.getString(R.string.patch_size)).append("\npatch_version:").append(this.context.getString(
                R.string.patch_version)).append("\nPackageName:").append(this.context.getPackageName());


        Log.i("shdd", info.toString());
        if (!ExFileManager.isExpansionFilesBuild(this.context) || !this.exFileManager.existGPlayExFiles()) {
            if (!this.verifySdcFiles()) {
                return false;
            }

            engine.open(StartThread.getStoragePath(this.context, ClientState.getStorageBase()), dictFileName, StartThread.getStoragePath(this.context, 2), 0L);
        }
        else {
            try {
                String exFileName = this.exFileManager.getExFileNameWithDict(dictFileName);
                engine.open(exFileName, dictFileName, StartThread.getStoragePath(this.context, 2), this.exFileManager.getBaseOffset(exFileName, dictFileName));
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("ExFiles", e.getMessage());
                return false;
            }
        }

        return true;
    }

    // Every name part must match the start of some asset in "morpho".
    private boolean hasMorphoAssets(String[] filenameParts) {
        // Returns false when any part has no prefix match or when listing the assets fails.
        boolean found = false;
        try {
            String[] assetsNames = this.context.getAssets().list("morpho");
            for (String namePart : filenameParts) {
                boolean findPart = false;
                for (String assetName : assetsNames) {
                    if (assetName.startsWith(namePart)) {
                        findPart = true;
                        break;
                    }
                }
                if (!findPart) {
                    return found;
                }
            }

            found = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Prefers the first preferred path, then the first fallback path, then the external storage
     * directory.
     */
    public static String getStorageRoot() {
        if (StorageOptions.preferredPaths.isEmpty()) {
            if (StorageOptions.fallbackPaths.isEmpty()) {
                return Environment.getExternalStorageDirectory().getPath();
            }

            return StorageOptions.fallbackPaths.get(0);
        }

        return StorageOptions.preferredPaths.get(0);
    }

    /**
     * Empty names are skipped and the loop stops at the first missing file. The result is kept in
     * ClientState as the word-base flag and returned from there.
     */
    private boolean verifySdcFiles() {
        boolean filesExist = true;
        String basePath = StartThread.getStoragePath(this.context, ClientState.getStorageBase());
        for (String baseFileName : this.sdcNames) {
            if (baseFileName.compareTo("") != 0) {
                StringBuilder baseName = new StringBuilder(basePath);
                File base = new File(baseName.append("/").append(baseFileName).append(".sdc").toString());
                if (!base.exists()) {
                    filesExist = false;
                    break;
                }
            }
        }
        ClientState.setWordBase(filesExist);
        return ClientState.isWordBase();
    }

    /**
     * Runs the asset check only when a morphology base is configured, and stores the result as the
     * demo-locked flag; with no morphology base it returns true.
     */
    private boolean checkMorphology() {
        if (ClientState.isMorphBase()) {
            ClientState.setDemoLocked(this.hasMorphoAssets(this.baseNames));
            return ClientState.isDemoLocked();
        }

        return true;
    }

    /**
     * A base counts as present when either of its two names is non-empty. The return values of the
     * final checks are discarded here, since their results live in ClientState.
     */
    public final void init() {
        if (this.patchNames[0].compareTo("") == 0 && this.patchNames[1].compareTo("") == 0) {
            ClientState.setSoundBase(false);
        }
        else {
            ClientState.setSoundBase(true);
        }

        if (this.baseNames[0].compareTo("") == 0 && this.baseNames[1].compareTo("") == 0) {
            ClientState.setMorphBase(false);
        }
        else {
            ClientState.setMorphBase(true);
        }

        for (BaseManager.Base base : BaseManager.getInstance(this.context).getBases()) {
            base.prepare(this.context);
        }

        this.verifySdcFiles();
        this.checkMorphology();
    }

    // Loads the native libraries from the app's lib directory, or from libraries extracted from the assets.
    public final void loadLibraries(Context context) {
        // Any Throwable from the first attempt, including UnsatisfiedLinkError, leads to
        // extraction into the private "fallback_lib" directory and a second load. Errors from the
        // second load propagate.
        try {
            loadNativeLibs(new File("/data/data/" + context.getPackageName() +
                    "/lib"));
        }
        catch (Throwable e) {
            File fallbackDir = context.getDir("fallback_lib", Context.MODE_PRIVATE);
            try {
                extractFallbackLibs(context, fallbackDir);
            }
            catch (IOException e1) {
                throw new ExceptionInInitializerError(e1);
            }

            loadNativeLibs(fallbackDir);
        }
    }

    /**
     * Null until the first openDictionary call.
     */
    private SDCExeption.SDCError status;

    /**
     * Opens the base; getStatus keeps the result.
     */
    public final SDCExeption.SDCError openDictionary() {
        return status = open();
    }

    /**
     * The result of the last openDictionary, opening the base first if it never was.
     */
    public final SDCExeption.SDCError getStatus() {
        return status != null ? status : openDictionary();
    }

    /**
     * Call order is init, then the media check, then the morphology check and the engines, and the
     * DictManager is built last. It is replaced only when every earlier step succeeds, so on
     * failure the previous one stays.
     */
    private SDCExeption.SDCError open() {
        int mediaState = 0;
        this.init();
        this.exFileManager = new ExFileManager(this.context);
        JNIEngine engine = new JNIEngine();
        JNIEngine libEng = new JNIEngine();
        this.dictName = this.context.getString(R.string.SN_words1);

        // Storage code 1 requires external media to be mounted, read-only included; otherwise
        // nothing is opened and SDC_OTHER_ERROR is returned.
        if (ClientState.getStorageBase() == 1) {
            String state = Environment.getExternalStorageState();
            if (!(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
                mediaState = 1;
            }
        }

        if (mediaState != 0) {
            return SDCExeption.SDCError.SDC_OTHER_ERROR;
        }

        Morphology morphology = null;
        try {
            if (!checkMorphology()) {
                // This RuntimeException is not an SDCExeption, so it is not caught below and
                // leaves openDictionary unhandled.
                throw new RuntimeException("Failed check morpho base");
            }
            String morphPath = getStoragePath(this.context, ClientState.getStorageMorph());
            morphology = !ClientState.isMorphBase() ? null
                    : checkMorphology() ? new Morphology(this.context, morphPath, true) : new Morphology(this.context, morphPath, false);

            // Only the first engine decides the outcome; libEng is opened on the same name, and
            // its result is ignored.
            if (!openEngine(engine, this.dictName)) {
                return SDCExeption.SDCError.SDC_OTHER_ERROR;
            }
            openEngine(libEng, this.dictName);
        }
        catch (SDCExeption e) {
            e.printStackTrace();
            return e.getError();
        }

        // The old manager is closed before being replaced, so only one stays open.
        if (this.dictManager != null) {
            this.dictManager.close();
        }
        this.dictManager = new DictManager(engine, libEng, morphology, this.context);
        return SDCExeption.SDCError.SDC_OK;
    }

    public final DictManager getDictManager() {
        return this.dictManager;
    }

    static {
        // StorageOptions.init runs before any static method here can read the preferred or
        // fallback path lists.
        StorageOptions.init();
        StartThread.libraryNames = new String[] {"libslovoed-morpho-jni.so", "libnative_engine.so", "libsvgandroid.so"};
    }
}

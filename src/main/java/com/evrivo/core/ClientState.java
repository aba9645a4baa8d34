/*
 * Holds the dictionary client's settings and session state in static fields, shared across the
 * process, with most accessors synchronized on the class. loadPreferences fills the storage, base,
 * keyboard, search-word, list-index and registration fields from the store Utils.getSettings
 * returns, then has SettingsGeneralActivity.applySettings apply the general settings.
 * savePreferences writes the same keys back, so a save followed by a load restores those values.
 * The registration flag uses the key "r" in loadPreferences, savePreferences, readRegistration and
 * saveRegistration alike. The font size is read on its own, from the default shared preferences,
 * by loadFontSize.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsGeneralActivity;

public final class ClientState {

    private static int searchDirection;

    private static WordItem currentWord;

    private static boolean demoLocked;

    private static boolean registered = false;

    private static boolean historyVisible;

    /**
     * Package-visible, unlike every other field here; Launcher.restoreState resets it through
     * setCurrentLanguage on each restore.
     */
    static Language currentLanguage = Language.English;

    private static boolean autoSpeak;
    private static boolean prefsLoaded;

    private static String searchWord;

    private static boolean morphBase;
    private static boolean showDefinitions = true;
    private static boolean wordBase;
    /**
     * The true default holds only until loadPreferences runs, which reads ShowLoadKeyboard with
     * the same default.
     */
    private static boolean showLoadKeyboard = true;
    private static boolean soundBase;
    /**
     * These three storage values become 1 when their keys are missing from the settings store.
     */
    private static int storageBase;
    private static int storageMorph;
    private static int storageSound;
    /**
     * loadPreferences sets -1 when no index was saved.
     */
    private static int activeListIndex;

    private static boolean ignoreErrors = false;

    private static boolean needsReload = false;

    private static boolean debugMode = false;
    private static boolean restartPending = false;
    private static boolean offlineMode = false;
    private static boolean fullScreen = false;

    private static int screenWidth;

    private static int fontSize;
    private static boolean autoPlay = true;
    private static ThemeManager.Themes colorScheme = ThemeManager.Themes.BLACK;

    /**
     * The private constructor keeps this class from being instantiated, so it is used only through
     * its static members.
     */
    private ClientState() {
    }

    /**
     * Launcher.restoreState calls this on every restore.
     */
    public static synchronized void requestReload() {
        needsReload = true;
    }

    public static synchronized void setStorageMorph(int storageMorph) {
        ClientState.storageMorph = storageMorph;
    }

    /**
     * Holds the class lock for the whole load, applySettings included; Java locks are reentrant,
     * so ClientState calls that applySettings makes on the same thread do not block.
     */
    public static synchronized void loadPreferences(final Context context) {
        final SharedPreferences sharedPreferences = Utils.getSettings(context);
        // Reads the same flag that readRegistration reads, but also keeps it in the field, where
        // isRegistered returns it.
        registered = sharedPreferences.getBoolean("r", false);
        storageBase = sharedPreferences.getInt("StorageBase", 1);
        storageMorph = sharedPreferences.getInt("StorageMorph", 1);
        storageSound = sharedPreferences.getInt("StorageSound", 1);
        wordBase = sharedPreferences.getBoolean("WordBase", false);
        morphBase = sharedPreferences.getBoolean("MorphBase", false);
        soundBase = sharedPreferences.getBoolean("SoundBase", false);
        showLoadKeyboard = sharedPreferences.getBoolean("ShowLoadKeyboard", true);
        searchWord = sharedPreferences.getString("SearchWord", "");
        ClientState.activeListIndex = sharedPreferences.getInt("activeListIndex", -1);
        // Set before applySettings runs, so code called from there already sees the preferences as
        // loaded.
        prefsLoaded = true;

        // Runs after the fields are filled, so the settings it applies can use the values just
        // read.
        SettingsGeneralActivity.applySettings(context);
    }

    /**
     * The caller supplies the store, so values land wherever it points; commit writes
     * synchronously on the calling thread.
     */
    public static synchronized void savePreferences(SharedPreferences sharedPreferences) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SearchWord", ClientState.getSearchWord());
        editor.putInt("StorageBase", ClientState.getStorageBase());
        editor.putInt("StorageSound", ClientState.getStorageSound());
        editor.putInt("StorageMorph", ClientState.getStorageMorph());
        editor.putBoolean("SoundBase", ClientState.isSoundBase());
        editor.putBoolean("WordBase", ClientState.isWordBase());
        editor.putBoolean("MorphBase", ClientState.isMorphBase());
        editor.putBoolean("ShowLoadKeyboard", ClientState.isShowLoadKeyboard());
        editor.putBoolean("r", registered);
        // Written even when it is -1, so a later loadPreferences yields -1 again.
        editor.putInt("activeListIndex", ClientState.getActiveListIndex());
        editor.commit();
    }

    public static synchronized void setCurrentLanguage(Language currentLanguage) {
        ClientState.currentLanguage = currentLanguage;
    }

    public static void setCurrentWord(WordItem currentWord) {
        ClientState.currentWord = currentWord;
    }

    public static synchronized Language getCurrentLanguage() {
        return ClientState.currentLanguage;
    }

    public static synchronized void setSearchWord(String searchWord) {
        ClientState.searchWord = searchWord;
    }

    /**
     * Private; within this class only savePreferences reads it.
     */
    private static synchronized boolean isShowLoadKeyboard() {
        return showLoadKeyboard;
    }

    private static synchronized String getSearchWord() {
        return ClientState.searchWord;
    }

    public static synchronized void setMorphBase(final boolean morphBase) {
        ClientState.morphBase = morphBase;
    }

    public static synchronized boolean isMorphBase() {
        return morphBase;
    }

    public static synchronized void setSearchDirection(final int asearchDirection) {
        searchDirection = asearchDirection;
    }

    public static synchronized void setStorageBase(int storageBase) {
        ClientState.storageBase = storageBase;
    }

    public static synchronized void setWordBase(boolean wordBase) {
        ClientState.wordBase = wordBase;
    }

    public static synchronized boolean isWordBase() {
        return wordBase;
    }

    public static synchronized void setSoundBase(boolean soundBase) {
        ClientState.soundBase = soundBase;
    }

    private static synchronized boolean isSoundBase() {
        return soundBase;
    }

    /**
     * Reads "font_size" through PreferenceManager's default preferences rather than through
     * Utils.getSettings, and falls back to 153 when the key is absent.
     */
    public static synchronized void loadFontSize(final Context context) {
        setFontSize(PreferenceManager.getDefaultSharedPreferences(context).getInt("font_size", 153));
    }

    public static synchronized int getStorageMorph() {
        return ClientState.storageMorph;
    }

    private static synchronized int getStorageSound() {
        return ClientState.storageSound;
    }

    public static synchronized void setAutoSpeak(final boolean anAutoSpeak) {
        autoSpeak = anAutoSpeak;
    }

    public static synchronized int getStorageBase() {
        return ClientState.storageBase;
    }

    public static void setScreenWidth(int screenWidth) {
        ClientState.screenWidth = screenWidth;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static synchronized void setFontSize(int fontSize) {
        ClientState.fontSize = fontSize;
    }

    public static synchronized int getFontSize() {
        return fontSize;
    }

    /**
     * The colour scheme articles and lists use; SettingsGeneralActivity.applySettings sets it.
     */
    public static synchronized ThemeManager.Themes getColorScheme() {
        return colorScheme;
    }

    public static synchronized void setColorScheme(ThemeManager.Themes colorScheme) {
        ClientState.colorScheme = colorScheme;
    }

    public synchronized static void setDemoLocked(boolean locked) {
        demoLocked = locked;
    }

    public synchronized static boolean isDemoLocked() {
        return demoLocked;
    }

    /**
     * Reads the stored flag without changing the registered field.
     */
    public synchronized static boolean readRegistration(Context context) {
        return Utils.getSettings(context).getBoolean("r", false);
    }

    /**
     * Persists the current field, so call setRegistered first to store a new value.
     */
    public synchronized static void saveRegistration(Context context) {
        final SharedPreferences.Editor editor = Utils.getSettings(context).edit();
        editor.putBoolean("r", registered);
        editor.commit();
    }

    public synchronized static boolean isHistoryVisible() {
        return historyVisible;
    }

    /**
     * Takes no class lock, unlike most setters here.
     */
    public static void setRegistered(boolean registered) {
        ClientState.registered = registered;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static synchronized int getActiveListIndex() {
        return activeListIndex;
    }

    public static synchronized void setActiveListIndex(int activeListIndex) {
        ClientState.activeListIndex = activeListIndex;
    }

    public static WordItem getCurrentWord() {
        return currentWord;
    }

}

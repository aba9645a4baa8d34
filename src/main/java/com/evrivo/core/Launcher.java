/*
 * Serves as the app's service locator: it holds the dictionary manager, the article builders, the
 * sound engine, history and a single worker thread, and routes requests through a main-thread
 * handler. Public calls such as openLink, search, postWord and requestPosition build numbered
 * messages for MyHandler, which resolves them into WordItems and calls showWord or renderWord.
 * renderWord then posts a RenderWordTask to DrawableManager's worker thread. initialize must run
 * before initDictionaries, because that uses the StartThread and context it sets up.
 * releaseResources drops the manager, so the next initDictionaries performs a full init.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;

import com.paragon.brending.BrandSpecs;
import com.paragon.exfiles.ExFileManager;
import com.evrivo.core.data.HistoryManager;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.guard.Helper;
import com.evrivo.guard.RequestUtils;
import com.evrivo.jni.engine.Native;
import com.evrivo.oxford.base_5322.english_arabic.CustomHelpActivity;
import com.evrivo.oxford.base_5322.english_arabic.DownloadSelectedActivity;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.sound.SoundEngine;
import com.evrivo.sound.slovosound.Request;
import com.evrivo.sound.slovosound.RequestSound;
import com.evrivo.sound.slovosound.SlovoSound;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.blocks.BaseBlockAbstract;
import com.evrivo.translation.builder.BaseBuilder;
import com.evrivo.translation.builder.WrongBuilder;
import com.evrivo.wrappers.engine.JNIEngine;

/**
 * Mini DI container, acting as ServiceLocator
 */
public class Launcher {

    /**
     * Null until initDictionaries takes its full-init path; showWord adds history entries through
     * it.
     */
    private HistoryManager historyManager;

    /**
     * Set from the StartThread in initDictionaries and cleared by releaseResources; most
     * dictionary calls dereference it.
     */
    DictManager dictManager;

    /**
     * Loaded from saved data by restoreState.
     */
    private History history = new History();

    /**
     * Handles all other activities messages processed on main (UI) thread.
     */
    private Handler messageHandler;

    /**
     * Created by initialize; initDictionaries reads its status and its manager.
     */
    StartThread startThread;

    private DrawableManager drawableManager;

    SoundEngine soundEngine;

    Context context;

    /**
     * Used to start the download screens and to run the start-error task on the UI thread.
     */
    Activity activity;

    /**
     * Filled lazily by getDictionary and cleared whenever the manager is replaced or released.
     */
    private Dictionary cachedDictionary;

    TranslateActivity translateActivity;

    /**
     * An HTMLBuilder, created along with wrongBuilder (a WrongBuilder) in initDictionaries.
     */
    BaseBuilder mainBuilder;

    BaseBuilder wrongBuilder;

    /**
     * The builder that receives article blocks; MyHandler switches it to mainBuilder on code 2
     * with arg1 0 and to wrongBuilder on code 10.
     */
    BaseBuilder activeBuilder;

    private String lastSearch;

    final Object lock = new Object();

    /**
     * Handler's no-argument constructor binds to the constructing thread's Looper, so a Launcher
     * must be built on a thread that has one, normally the main thread.
     */
    public Launcher() {
        messageHandler = new MyHandler(this);
    }

    /**
     * Attaches the activity unless a live one is already attached.
     */
    public final Launcher attachActivity(Activity activity) {
        // A second activity replaces the first only once that one is finishing; while it is live,
        // the new one is ignored.
        if (this.activity == null || this.activity.isFinishing())
            this.activity = activity;
        return this;
    }

    public final BaseBuilder getActiveBuilder() {
        return activeBuilder;
    }

    /**
     * Code 14 makes the handler build a by-position WordItem and render it.
     */
    public final void requestPosition(int dictId, int position) {
        messageHandler.sendMessage(buildPositionMessage(dictId, position));
    }

    public final void openLink(int dictId, int wordId, HTMLBuilder.NavigationTypeEnum nte, String word) {
        // Negative ids are dropped before any lookup.
        if (dictId < 0)
            return;
        if (wordId < 0)
            return;

        if (dictManager.getDictionaryIds().contains(dictId)) {
            // The main dictionary navigates first; on -1 nothing is posted, otherwise code 13
            // carries no name, so the entry is looked up by wordId.
            int index = getDictionary().navigate(dictId, wordId, nte.ordinal());
            if (index != -1) {
                final Message msg = buildWordMessage(null, dictId, wordId);
                msg.getData().putString("label", word);
                messageHandler.sendMessage(msg);
            }
        } else if (dictManager.getHelpIds().contains(dictId) && Utils.hasHelpFile(context)) {
            Intent intent = new Intent(translateActivity, CustomHelpActivity.class);
            intent.putExtra("label", word);
            translateActivity.getParent().startActivity(intent);
        } else {
            // Any id that is neither a dictionary nor a usable help id goes to
            // Utils.openAdditionalWithLabel.
            Utils.openAdditionalWithLabel(translateActivity, word, dictId, wordId, word);
        }

    }

    public final void openWordByName(int dictId, String word) {
        // A fresh dictionary from newDictionary does the lookup, so the main dictionary's
        // selection is untouched; a -1 result posts nothing.
        Dictionary dictionary = getDictionaryById(dictId);
        int pos = dictionary.findWord(word);
        if (pos != -1) {
            messageHandler.sendMessage(buildPositionMessage(dictId, pos));
        }
    }

    public final void playWordSound(Activity activity, final int dictId, int pos, String word) {
        // The callback is created up front but reaches only the network path below.
        SoundCallback callback = new SoundCallback(this, activity);
        boolean viaEngine = false;
        if (soundEngine != null) {
            final int result = soundEngine.findSound(dictId, pos, word);
            // A local sound found by the engine is played on the worker thread through
            // EngineSoundTask; -1 means none, and the request below is sent instead.
            if (result != -1) {
                postToDrawer(new EngineSoundTask(this, dictId, pos, result));
                viaEngine = true;
            }
        }
        if (!viaEngine) {
            SlovoSound slovoSound = SlovoSound.getInstance();
            Context context = this.context;
            Request request = new Request("https://translate.example/slovosound");
            String basePhysIdx = Utils.getBaseIndex(dictId);
            String baseId = Utils.getBaseId(basePhysIdx);
            String baseVersion = BaseManager.getInstance(context).getBaseInfo(baseId).version;
            String imei = RequestUtils.getImei(context);
            String protocol = "1";
            StringBuilder stringBuilder = new StringBuilder();
            // The checksum input joins protocol, base id, base version, word and device id with
            // "::" in the same order as the parameters below; Request.makeChecksum hashes it.
            stringBuilder.append(protocol).append("::").append(baseId).append("::").append(baseVersion).append("::").append(word).append("::").append(imei);
            request.addParam("protocol", protocol);
            request.addParam("base_id", baseId);
            request.addParam("base_version", baseVersion);
            request.addParam("sound_text", word);
            request.addParam("imei", imei);
            request.addParam("checksum", Request.makeChecksum(stringBuilder.toString()));
            RequestSound requestSound = new RequestSound(request);
            slovoSound.send(requestSound, callback);
        }
    }

    public final void initialize(Context context) {
        // Stored first because loadPreferences and StartThread both receive it.
        this.context = context;
        ClientState.loadPreferences(context);
        startThread = new StartThread(context);
        BrandSpecs.init(context);
    }

    public final void loadDictionaries(Handler handler, boolean initRequired) {
        // The handler is passed to LoadDictionariesTask, which does the load asynchronously.
        new LoadDictionariesTask(this, initRequired).execute(handler);
    }

    public final void postSoundData(Dictionary dictionary, int id, final int delayPlay, final byte[] data) {
        // Queued on the worker thread, so it needs initDictionaries to have created
        // drawableManager.
        postToDrawer(new SoundDataTask(this, dictionary, data, id, delayPlay));
    }

    public final void postWord(WordItem word) {
        // Codes are the cases of MyHandler; 12 resolves the word's label and shows it.
        Message.obtain(messageHandler, 12, word).sendToTarget();
    }

    public final void search(SearchQueryAbstract sqa) {
        // Stops any running search on the main dictionary before code 3 starts the new one on the
        // search dictionary.
        getDictionary().stopSearch();
        Message.obtain(messageHandler, 3, sqa).sendToTarget();
    }

    public final void setTranslateActivity(TranslateActivity translateActivity) {
        this.translateActivity = translateActivity;
    }

    public final void postToDrawer(Runnable runnable) {
        // drawableManager is null until initDictionaries' full init, so posting earlier throws.
        drawableManager.post(runnable);
    }

    public final void setLastSearch(String lastSearch) {
        this.lastSearch = lastSearch;
    }

    public final void sendWordMessage(String word, int dictId, int wordId, String label) {
        Message message = buildWordMessage(word, dictId, wordId);
        // Without a label the handler reads null for "label" and sets that on the word.
        if (label != null)
            message.getData().putString("label", label);
        messageHandler.sendMessage(message);
    }

    /**
     * Null or blank words and a null id are ignored. The id is parsed as a dictionary id, mapped to
     * an index. Non-numeric ids are printed and dropped, and an unknown id (-1) posts nothing.
     */
    public final void searchInDictionaryId(String word, String dictionaryIdText) {
        if (word == null) {
            return;
        }

        if (word.trim().equals("")) {
            return;
        }

        if (dictionaryIdText == null) {
            return;
        }

        Dictionary dictionary = getDictionary();

        try {
            int id = Integer.parseInt(dictionaryIdText);

            int index = dictManager.findIndexById(id);
            if (index != -1) {
                dictionary.selectDictionary(index);
                // The mapped index travels in the dictId slot with wordId -1, so the handler looks
                // the word up by name; for example id text "12" mapped to index 3 posts dictId 3.
                Message message = buildWordMessage(word, index, -1);
                messageHandler.sendMessage(message);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public final boolean isAudioReady(int dictId) {
        // False whenever no sound engine exists yet.
        return soundEngine != null && soundEngine.hasSound(dictId);
    }

    /**
     * Returns true only when dictionaries are ready: through the quick path, when a manager exists
     * and no re-init is asked, or through the SDC_OK branch.
     */
    public final boolean initDictionaries(boolean demoUsed, boolean initRequired) {
        boolean result = false;
        if (hasDictManager() && !initRequired) {
            applyRegistration(demoUsed);
            restoreState();
            result = true;
        } else {
            switch (startThread.getStatus()) {
                case SDC_OTHER_ERROR:
                    // Starts the download flow and returns false.
                    startDownload();
                    break;
                case SDC_OK:
                    // The manager is set first because applyRegistration, initSoundEngine and
                    // restoreState all read it.
                    dictManager = startThread.getDictManager();
                    applyRegistration(demoUsed);
                    initSoundEngine();
                    // Clearing the cache makes later getDictionary calls fetch the main dictionary
                    // from the current manager.
                    cachedDictionary = null;
                    restoreState();
                    PhoneticRenderer.init(context);
                    historyManager = new HistoryManager(context);
                    // Both engines report to the same main-thread handler that the public request
                    // methods post to.
                    dictManager.getPrimaryEngine().setHandler(messageHandler);
                    dictManager.getSecondaryEngine().setHandler(messageHandler);
                    BaseBuilder[] builders = new BaseBuilder[]{
                            new HTMLBuilder(context), new WrongBuilder(context)};
                    mainBuilder = builders[0];
                    wrongBuilder = builders[1];
                    // Alignment and letter-swap options come from string resources and go to both
                    // builders.
                    String align = context.getString(R.string.ITEM_ALIGN_LEFT);
                    String swap = context.getString(R.string.ITEM_SWAP_FRONT_LETTER);
                    for (BaseBuilder builder : builders) {
                        if (builder instanceof BaseBuilder) {
                            builder.setLayoutOptions(align, swap);
                        }
                    }
                    refreshBuilder();
                    // Each full init starts with the HTML builder active.
                    activeBuilder = mainBuilder;
                    // The worker is created once; later inits restart its thread through resume.
                    if (drawableManager == null) {
                        drawableManager = new DrawableManager(this);
                    } else {
                        drawableManager.resume();
                    }
                    result = true;
                    break;
                default:
                    // The error is shown only when an activity is attached; otherwise the method
                    // just returns false.
                    if (activity != null)
                        activity.runOnUiThread(new StartErrorTask(this));
                    break;
            }
        }
        return result;
    }

    public final synchronized void initSoundEngine() {
        // An existing engine is reused, so releaseResources followed by a re-init keeps the same
        // instance.
        if (soundEngine == null) {
            soundEngine = new SoundEngine(context, dictManager);
        }
        // Done on every call, so a reused engine reports to this launcher's handler again.
        soundEngine.setHandler(messageHandler);
    }

    public final void selectWordInDictionary(int dictId, int wordId) {
        Dictionary dictionary = getDictionary();
        dictionary.selectDictionary(dictId);
        // Delay 0 and null data go to SoundDataTask on the worker thread.
        postSoundData(dictionary, wordId, 0, null);
    }

    /**
     * Dropping dictManager makes hasDictManager false, so the next initDictionaries performs a
     * full init, and getDictionary gives null until then. The sound engine is released but kept,
     * and initSoundEngine reuses it.
     */
    public final void releaseResources() {
        if (dictManager != null) {
            dictManager.close();
            dictManager = null;
            cachedDictionary = null;
        }
        if (drawableManager != null)
            drawableManager.stop();
        if (soundEngine != null) {
            soundEngine.release();
        }
        Native.b();
    }

    final void showWord(final WordItem word) {
        // A word is shown only if it has an index or a label; otherwise the translate activity
        // returns result 2 with the word and list id, then finishes.
        if (word != null && (word.getIndex() != -1 || word.getLabel() != null)) {
            ClientState.setCurrentWord(word);
            ClientState.setSearchWord(word.getWord());
            ClientState.setSearchDirection(word.getListId());
            // History gets only dictionary-list words and articles.
            if (word.getListType() == JNIEngine.eWordListType.eWordListType_Dictionary || word.isArticle())
                getHistoryManager().addToHistory(word);
            renderWord(word);
        } else {
            if (translateActivity != null && word != null) {
                translateActivity.setResult(2,
                        new Intent().putExtra("word", word.getWord()).putExtra("listId",
                                word.getListId()));
                translateActivity.finish();
            }
        }
    }

    public final void resolveAndShowWord(final WordItem origWord) {
        WordItem resultWord = origWord;
        if (resultWord != null) {
            // Read-only items are copied so that the label set below changes the copy, not the
            // caller's item.
            if (resultWord.isReadOnly())
                resultWord = new WordItem(resultWord);
            if (resultWord.getLabel() == null) {
                // The label comes from a separate dictionary selected to the word's list, leaving
                // the main dictionary's selection as it is.
                final Dictionary dictionary = resultWord == null ? null : getDictionaryById(resultWord.getListId());
                resultWord.setLabel(dictionary.findLabel(resultWord.getWord()));
            }
            showWord(resultWord);
        }
    }

    final synchronized void renderWord(WordItem word) {
        // Requires a translate activity; while it is busy or has an update pending, the render is
        // skipped.
        if (translateActivity.isBusy() || translateActivity.isDelayedUpdatePending()) {
            return;
        }
        final int wordId = word.getListId();
        translateActivity.hideOverlayAndRefresh();
        word.prepare();
        // Sound is offered only if the main dictionary has sound and the word's list is a
        // dictionary id or an article.
        final boolean audioReady = getDictionary().hasSound() && (dictManager.getDictionaryIds().contains(wordId) || word.isArticle());
        word.setSoundAvailable(audioReady);
        ((HTMLBuilder) mainBuilder).setWordItem(word);
        word.setAdditional(translateActivity != null ? translateActivity.isAdditional() : false);
        final Dictionary dictionary = getDictionary();
        // The main dictionary is selected to the word's list before the render task runs on the
        // worker.
        dictionary.selectDictionary(wordId);
        // Checked again after the activity refresh above; startDelayedUpdate comes before the
        // post, so the early return at the top can skip further calls while an update is pending.
        if (!translateActivity.isDelayedUpdatePending()) {
            translateActivity.startDelayedUpdate();
            postToDrawer(new RenderWordTask(this, dictionary, word));
        }
    }

    /**
     * @param name   name of word to extract; may be null
     * @param dictId dictionary id
     * @param wordId requested word id; negative if name set
     */

    private Message buildWordMessage(String name, int dictId, int wordId) {
        // Code 13 makes the handler resolve the word from these bundle keys.
        Message message = Message.obtain(messageHandler, 13);
        message.getData().putString("word", name);
        message.getData().putInt("dictId", dictId);
        message.getData().putInt("wordId", wordId);
        return message;
    }

    private Message buildPositionMessage(int dictId, int position) {
        // Code 14; the handler reads "position" for every message but uses it only for this code.
        Message msg = Message.obtain(messageHandler, 14);
        msg.getData().putInt("position", position);
        msg.getData().putInt("dictId", dictId);
        return msg;
    }

    /**
     * Needs an attached activity; both external routes finish it, while the in-app choice screen
     * returns its result under request code 1.
     */
    final void startDownload() {
        if (ExFileManager.isExpansionFilesBuild(context)) {
            ExFileManager exFileManager = new ExFileManager(context);
            exFileManager.launchDownloadActivity(DownloadUtils.getDownloadInfo(context));
            activity.finish();
        } else {
            Activity activity = this.activity;
            if (DownloadUtils.isExternalDownload()) {
                activity.startActivity(DownloadUtils.createDownloadIntent(activity));
                activity.finish();
            } else {
                activity.startActivityForResult(new Intent(activity,
                        DownloadSelectedActivity.class), 1);
            }
        }
    }

    private void applyRegistration(boolean demoUsed) {
        // demoUsed true gives regSuper and false gives regDemo, on the main dictionary and on a
        // new one from the manager.
        getDictionary().setRegistrationLevel(demoUsed ? RegistrationType.regSuper.ordinal() : RegistrationType.regDemo.ordinal());
        dictManager.newDictionary().setRegistrationLevel(demoUsed ? RegistrationType.regSuper.ordinal() : RegistrationType.regDemo.ordinal());
        SharedPreferences sharedPreferences = Utils.getSettings(context);
        // Registration with the key happens only while "needRegistration" is stored as true, and
        // the flag is cleared afterwards, so it runs once.
        if (sharedPreferences.getBoolean("needRegistration", false)) {
            String imei = Helper.getRegistrationKey(context);
            getDictionary().register(imei);
            dictManager.newDictionary().register(imei);
            Helper.setNeedRegistration(context, false);
        }
    }

    private void restoreState() {
        SharedPreferences sharedPreferences = Utils.getSettings(context);

        String activeDirection = sharedPreferences.getString("ActiveDirection", null);
        if (activeDirection != null) {
            // The index found is passed straight to selectDictionary.
            int activeId = dictManager.findIndexByDirection(new Direction(activeDirection));
            getDictionary().selectDictionary(activeId);
        }

        ClientState.setCurrentLanguage(Language.fromName(context.getString(R.string.English)));
        ClientState.setSearchWord(sharedPreferences.getString("SearchWord", ""));
        ClientState.requestReload();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // The width comes from the default display when the state is restored.
        ClientState.setScreenWidth(display.getWidth());
        ClientState.loadFontSize(context);
        history.restore();
    }


    /**
     * Each call makes a new dictionary, so selections here never move the main one.
     */
    private Dictionary getDictionaryById(int dictId) {
        final Dictionary dictionary = dictManager.newDictionary();
        dictionary.selectDictionary(dictId);
        return dictionary;
    }

    /**
     * Blank input becomes "*", which already holds a wildcard and is returned as is; plain input
     * is wrapped, so "cat" becomes "*cat*", while "c?t", "a|b" or "big cat" pass through
     * unchanged.
     */
    static String toWildcard(String word) {
        if (word.trim().equals("")) {
            word = "*";
        }

        // Convert all our non-wildcard searches to wildcards
        if ((word.length() > 0) && (word.indexOf('*') == -1) && (word.indexOf('?') == -1)
                && (word.indexOf('|') == -1) && (word.indexOf(' ') == -1)) {

            return "*" + word + "*";
        }

        return word;
    }

    public final synchronized HistoryManager getHistoryManager() {
        return historyManager;
    }

    public final synchronized History getHistory() {
        return history;
    }

    public final String getLastSearch() {
        return lastSearch;
    }

    public final boolean hasDictManager() {
        return dictManager != null;
    }

    public final TranslateActivity getTranslateActivity() {
        return translateActivity;
    }

    public final Handler getMessageHandler() {
        return messageHandler;
    }

    public final DictManager getDictManager() {
        return dictManager;
    }

    public final synchronized Dictionary getDictionary() {
        // Null while no manager exists; otherwise the first call caches the main dictionary and
        // later calls return the cached one.
        return cachedDictionary = cachedDictionary == null ? (dictManager == null ? null : dictManager.getMainDictionary()) : cachedDictionary;
    }

    public final Dictionary createDictionary() {
        // Each call yields a new dictionary from the manager.
        return dictManager.newDictionary();
    }

    public final void refreshBuilder() {
        if (mainBuilder != null && mainBuilder instanceof HTMLBuilder) {
            ((HTMLBuilder) mainBuilder).refresh();
        }
    }

    public final int resolveWordPosition(WordItem word) {
        // Regular-search words that carry a query first try the manager's position cache by key;
        // otherwise, and on a cache miss, the word's own position is used.
        if (word.getListType() == JNIEngine.eWordListType.eWordListType_RegularSearch && word.getQuery() != null) {
            Integer pos = dictManager.findCachedPosition(word.getKey());
            if (pos != null)
                return pos;
        }
        return word.getWordPosition();
    }

    /**
     * The launcher's worker thread: article, sound and picture jobs posted to it run one after
     * another off the main thread. stop ends the thread and resume starts a new one.
     */
    public static class DrawableManager {

        /**
         * Null while stopped; resume creates a new one.
         */
        private HandlerThread thread;

        private Handler handler;

        /**
         * Starts the worker thread at construction.
         */
        public DrawableManager(Launcher launcher) {
            resume();
        }

        /**
         * Jobs posted while stopped are dropped.
         */
        public final synchronized void post(Runnable runnable) {
            handler.post(runnable);
        }

        public final synchronized void resume() {
            // Idempotent: a running thread is kept, and the thread and handler are replaced
            // together only after stop.
            if (thread == null) {
                thread = new HandlerThread("drawer");
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        public final synchronized void stop() {
            if (thread != null) {
                // HandlerThread.quit discards jobs still queued; handler keeps its ended looper
                // until resume replaces it.
                thread.quit();
                thread = null;
            }
        }
    }

    /**
     * Runs on the main thread and dispatches on message codes; codes 3 to 6 share active,
     * pendingQuery and matchCount to track one search at a time.
     */
    public static class MyHandler extends Handler {

        final Launcher launcher;

        private boolean active = true;
        private SearchQueryAbstract pendingQuery;
        private int matchCount;

        public MyHandler(Launcher launcher) {
            super();
            this.launcher = launcher;
        }

        private synchronized void setActive(boolean active) {
            this.active = active;
        }

        public final synchronized void playAudioFrames(byte[] buffer, int rate, int channels) {
            // Hands the frames to the worker thread, so playback never runs on the main thread.
            launcher.postToDrawer(new PlayerImpl(launcher, buffer, rate, channels));
        }

        public final synchronized boolean isActive() {
            return active;
        }

        @Override
        public void handleMessage(Message msg) {
            // Read up front for all codes; a missing "position" reads as 0.
            String word = msg.getData().getString("word");
            int position = msg.getData().getInt("position");
            switch (msg.what) {
                case 1: {
                    BaseBlockAbstract baseBlockAbstract = (BaseBlockAbstract) msg.obj;
                    // Blocks are added only while the active builder is an HTMLBuilder.
                    if (launcher.activeBuilder instanceof HTMLBuilder) {
                        ((HTMLBuilder) launcher.activeBuilder).addBlock(baseBlockAbstract);
                    }
                    break;
                }
                case 2: {
                    switch (msg.arg1) {
                        case 0:
                            // arg1 0 switches back to the main builder and resets it before new
                            // blocks arrive.
                            launcher.activeBuilder = launcher.mainBuilder;
                            launcher.activeBuilder.reset();
                            break;
                        case 65535:
                            TranslateActivity translateActivity = launcher.getTranslateActivity();
                            // The finished builder is processed by BuilderTask only while the
                            // translate activity is alive.
                            if (translateActivity != null && !translateActivity.isFinishing()) {
                                new BuilderTask(launcher)
                                        .execute(launcher.activeBuilder);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 13: {
                    Dictionary dictionary = launcher.getDictionary();
                    dictionary.selectDictionary(msg.getData().getInt("dictId"));
                    // -1 when absent, so the dictionary looks the entry up by name. A dictionary the
                    // base lacks holds no entry (its selection is ignored).
                    int index = msg.getData().getInt("wordId", -1);
                    WordItem wordItem = msg.getData().getInt("dictId") < dictionary.getListCount()
                            ? dictionary.getWordItem(word, index, true) : null;
                    if (wordItem != null) {
                        wordItem.setLabel(msg.getData().getString("label"));
                        // Index -1 means no entry was found, so the activity's buttons are reset
                        // instead.
                        if (wordItem.getIndex() != -1) {
                            launcher.showWord(wordItem);
                        } else {
                            TranslateActivity activity = launcher.translateActivity;
                            if (activity != null && activity instanceof TranslateActivity) {
                                activity.resetButtons();
                            }
                        }
                    } else {
                        TranslateActivity activity = launcher.translateActivity;
                        if (activity != null && activity instanceof TranslateActivity) {
                            activity.resetButtons();
                        }
                    }
                    break;
                }
                case 14: {
                    int dictId = msg.getData().getInt("dictId");
                    // Index -1 with byPosition set marks an item located by position alone; it
                    // becomes the current word and is rendered directly, without the history or
                    // label steps of showWord.
                    WordItem item = new WordItem();
                    item.setListId(dictId);
                    item.setPosition(position);
                    item.setIndex(-1);
                    item.setByPosition(true);
                    ClientState.setCurrentWord(item);
                    launcher.renderWord(item);
                    break;
                }
                case 12: {
                    WordItem item = (WordItem) msg.obj;
                    // Label lookup and the copy of read-only items happen in resolveAndShowWord.
                    launcher.resolveAndShowWord(item);
                    break;
                }
                case 7:
                    break;
                case 10:
                    launcher.activeBuilder = launcher.wrongBuilder;
                    break;
                case 11:
                    // Data and frequency come from the bundle keys "data" and "freq"; the channel
                    // count is fixed at 2.
                    this.playAudioFrames(msg.getData().getByteArray("data"), msg.getData().getInt("freq"), 2);
                    break;
                case 3: {
                    // A new query resets the match count and reactivates the search.
                    pendingQuery = (SearchQueryAbstract) msg.obj;
                    setActive(true);
                    matchCount = 0;
                    Dictionary dictionary = launcher.dictManager.getSearchDictionary();
                    dictionary.selectDictionary(pendingQuery.dictionaryId);

                    int result = -1;

                    String query = pendingQuery.query;
                    int dictionaryId = pendingQuery.dictionaryId;

                    switch (pendingQuery.type) {
                        case WILL_CARD:
                            if (dictionary != null) {
                                // The dictionary's own wildcard form is tried first, and
                                // toWildcard is used when it returns null.
                                query = dictionary.toWildcardQuery(query, dictionaryId);
                                if (query == null)
                                    query = Launcher.toWildcard(pendingQuery.query);
                            } else {
                                query = Launcher.toWildcard(pendingQuery.query);
                            }
                            result = dictionary.searchWildcard(query);
                            break;
                        case FUZZY:
                            result = dictionary.searchFuzzy(query);
                            break;
                        case ANAGRAM:
                            result = dictionary.searchAnagram(query);
                            break;
                        case FULL_TEXT:
                            result = dictionary.searchFullText(query);
                            break;
                        case SPELLING:
                            result = dictionary.searchSpelling(query);
                            break;
                        default:
                            break;
                    }

                    // A result of 0 sends nothing here; any other result is queued as code 5 with
                    // the count in arg2, so a result of 7 ends with setResultCount(7).
                    if (result != 0) {
                        Message done = Message.obtain(this, 5, 0, result);
                        sendMessage(done);
                    }
                    break;
                }
                case 4:
                    // Counts each match reported while the search runs.
                    matchCount++;
                    if (pendingQuery != null) {
                    }
                    break;
                case 5: {
                    // Queued 4 and 5 messages are removed so that no further completions or counts
                    // for this search follow.
                    removeMessages(5);
                    removeMessages(4);
                    int resultCount = msg.arg2;
                    if (pendingQuery != null) {
                        // The query is finished first, then given the result count from arg2.
                        pendingQuery.finish();
                        pendingQuery.setResultCount(resultCount);
                    }
                    break;
                }
                case 6:
                    // Marks the search inactive; isActive then reports false.
                    setActive(false);
                    break;
                default:
                    super.handleMessage(msg);
            }

        }

    }

    /**
     * Worker-thread job: plays 16-bit PCM frames that reached the handler as message 11.
     */
    public static class PlayerImpl implements Runnable
    {
        /**
         * The launcher supplies the context for Player.getInstance.
         */
        private final Launcher launcher;
        private final byte[] buffer;
        private final int rate;
        private final int channels;

        public PlayerImpl(Launcher launcher, byte[] buffer, int rate, int channels)
        {
            this.launcher = launcher;
            this.buffer = buffer;
            this.rate = rate;
            this.channels = channels;
        }

        @Override
        public void run()
        {
            // Only the buffer and rate reach the player.
            Player.getInstance(launcher.context).playPcm(buffer, rate);
        }
    }
}

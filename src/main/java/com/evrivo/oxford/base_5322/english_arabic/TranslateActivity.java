/*
 * Shows a dictionary entry in one of two web views held by a ViewSwitcher, with swipe navigation
 * between neighbouring words, back and forward buttons, a show-all toggle for hidden translations,
 * and favorites. onCreate builds the toolbar. If the launcher already has a dictionary manager, it
 * creates the TranslateImpl and shows the intent's word; otherwise it initializes dictionaries and
 * restores the saved item. showWord fills the hidden switcher page, reusing it when it already
 * holds the target word or else asking the launcher to post, search or locate one, then flips
 * pages. Static package-level helpers let listener classes drive navigation, animation, dialogs
 * and button state.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrivo.core.ClientState;
import com.evrivo.core.DialogUtils;
import com.evrivo.core.DictManager;
import com.evrivo.core.Dictionary;
import com.evrivo.core.FastHelpActicle;
import com.evrivo.core.History;
import com.evrivo.core.Launcher;
import com.evrivo.core.ThemeManager;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.AddToFavoritesManager;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.core.data.IFavorites;
import com.evrivo.core.data.SQLDataBaseColumn;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.oxford.base_5322.english_arabic.widget.FavoritesDialog;
import com.evrivo.oxford.base_5322.english_arabic.widget.SwitcherLayout;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.TranslateImpl;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.util.ArrayList;

public class TranslateActivity extends ThemeActivity implements
        View.OnClickListener, ViewSwitcher.ViewFactory, IFavorites
{

    /**
     * Platform zoom-controls timeout plus one second, in milliseconds.
     */
    private static final long zoomHideDelay =
            ViewConfiguration.getZoomControlsTimeout() + 1000;

    private GestureDetector gestureDetector;

    private TranslateFillingListener fillingListener;

    /**
     * Registration state captured in onCreate. onResume finishes the activity once the client has
     * become registered since then.
     */
    private boolean clientStateAtCreate;

    /**
     * Kept so that onActivityResult for request 1 can pass the original bundle to restoreState.
     */
    private Bundle savedState;

    private ImageButton addFavoriteButton, toggleButton, favoritesListButton,
            backButton, forwardButton;
    ViewSwitcher viewSwitcher;

    private boolean fromDictionary, showAllTranslations;

    TranslateImpl translator;

    /**
     * From the intent's additional extra. When true, the toolbar and favorites list button are
     * hidden, swiping is disabled and the shown word is not saved as restore text.
     */
    private boolean additional = false;

    /**
     * Makes isNotLastOrFirst refuse swipe navigation. initTranslator sets it when the dictionary's
     * list is the regular-search list. showWord sets it when a posted item comes from any list
     * other than a dictionary list.
     */
    boolean regularSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        clientStateAtCreate = ClientState.isRegistered();
        savedState = savedInstanceState;

        // Lets the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.translate_activity);
        gestureDetector = new GestureDetector(this,
                new SwitcherGestureListener(this));
        fillingListener = new TranslateFillingListener(this);
        // The launcher must exist before initViews, because updateToggleVisibility there asks it
        // for the dictionary manager.
        launcher = ((LaunchApplication)getApplication()).getLauncher(this);
        initViews();
        // Without a dictionary manager, dictionaries are initialized first and the word comes from
        // saved state. restoreState finishes the activity when nothing was saved.
        if (!launcher.hasDictManager()) {
            initLauncher();
            restoreState(savedInstanceState);
        } else {
            initTranslator();
            showWord(TranslateDirection.CURRENT);
        }
    }

    /**
     * Shared launcher from LaunchApplication. It supplies the dictionary and is told about this
     * activity in initTranslator and onResume.
     */
    Launcher launcher;

    private void initViews()
    {
        toggleButton = (ImageButton)findViewById(R.id.toggle_button);
        favoritesListButton = (ImageButton)findViewById(R.id.favorites_list_button);
        addFavoriteButton = (ImageButton)findViewById(R.id.add_favorites_button);
        backButton = (ImageButton)findViewById(R.id.back_button);
        forwardButton = (ImageButton)findViewById(R.id.forward_button);
        toolbarLayout = (RelativeLayout)findViewById(R.id.buttons_layout);
        overlayLayout = (FrameLayout)findViewById(R.id.overlay_layout);
        
        showAllTranslations = SettingsActivity.isShowAll(this);
        toggleButton.setOnClickListener(new TranslateClickListener(this));

        // Only these four buttons are enabled and disabled together by setButtonsDisabled. The
        // toggle button has its own listener and is not in the array.
        buttons = new ImageButton[] { backButton, forwardButton,
                favoritesListButton, addFavoriteButton };

        for (ImageButton button : buttons) {
            button.setOnClickListener(this);
        }

        final Intent intent = getIntent();
        fromDictionary = intent.getBooleanExtra("dict", false);
        additional = intent.getBooleanExtra("additional", false);
        // Checked in updateToggleVisibility: a dictId found among the manager's dictionary ids
        // keeps the show-all toggle hidden.
        dictId = intent.getIntExtra("dictId", -1);
        
        if (false == additional) {
            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setVisibility(View.INVISIBLE);
        }

        setShowAllState(showAllTranslations);
        // favoritesHidden is still false here, so the toggle starts GONE. refreshWord shows it
        // later if the item has hidden content.
        updateToggleVisibility(favoritesHidden);
        favoritesListButton.setVisibility(additional ? View.INVISIBLE
                : View.VISIBLE);
        // Passing true hides the add-favorite button without reading the translator, which is
        // still null when this runs from onCreate.
        updateFavoriteVisibility(true);

        viewSwitcher = (ViewSwitcher)findViewById(R.id.switcher);
        fastHelp = new FastHelpActicle(this);
        
        // Built with the parent activity, for example a hosting tab group, rather than this one.
        addToFavoritesManager = new AddToFavoritesManager(getParent(),
                favoritesManager);
    }

    /**
     * Raises the preference that onResume checks. The next resume clears it and flips show-all
     * once.
     */
    static void raiseSettingsFlag(Context context)
    {
        saveSettingsFlag(context, true);
    }

    private static void saveSettingsFlag(final Context context, boolean value)
    {
        final Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context).edit();
        // commit writes synchronously, so the flag is stored before the caller goes on.
        editor.putBoolean("key_settings_activity", value).commit();
    }

    /**
     * Восстановить текущий "item" из сохранённого состояния и показать его.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        // With no bundle, or no item saved under itemState by onSaveInstanceState, there is
        // nothing to show, so the activity closes.
        if (savedInstanceState == null) {
            finish();
        } else {
            WordItem item = (WordItem)savedInstanceState
                    .getSerializable("itemState");
            if (item == null) {
                finish();
            } else {
                initTranslator();
                // Rewrites the intent as type 101 so that showWord's CURRENT branch posts this
                // item to the launcher, as if the activity had been launched with it.
                Intent intent = new Intent();
                intent.putExtra("type", 101);
                intent.putExtra("item", item);
                setIntent(intent);
                showWord(TranslateDirection.CURRENT);
            }
        }
    }

    /**
     * Показывает слово в заданном направлении.
     */
    private void showWord(TranslateDirection direction)
    {
        // getNextView returns the hidden one of the two switcher pages. It is filled here and made
        // visible by showNext at the end.
        final SwitcherLayout layout = (SwitcherLayout)viewSwitcher
                .getNextView();
        final WebView newWebView = (WebView)layout
                .findViewById(R.id.translate_web_view);
        // A null tag marks a page that has not been set up yet. A non-null tag is compared with
        // the target index to decide whether the page can be reused.
        final WordItem item = (WordItem)newWebView.getTag();

        // The translator draws into the page that is about to be shown.
        translator.setWebView(newWebView);

        if (item == null) {
            // Exposes HideElementsBridge to page scripts as "evrivo". This and setupWebView run
            // only while the page has no item.
            newWebView.addJavascriptInterface(new HideElementsBridge(this),
                    "evrivo");
            translator.setupWebView(newWebView);
            // Forces the new page to fill the switcher.
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(params);
        }
        // Additional pages get no gesture detector, so they cannot be swiped.
        layout.setGestureDetector(additional ? null : gestureDetector);

        // Example: the current index is 5 and the direction is FORWARD, so the target is 6. If
        // this page already holds item 6, it is reused and only the history and buttons are
        // refreshed, with no new request.
        if (item != null
                && item.getIndex() == getTargetIndex(direction)) {
            translator.resetHistoryPosition();
            translator.addToHistory(item);
            translator.setCurrentItem(item);
            refreshWord();
        } else {
            translator.clearWebView();
            if (direction == TranslateDirection.CURRENT) {
                final Intent intent = getIntent();
                // Type 100, the default, searches by text. Type 101 posts a serialized WordItem.
                // Type 102 asks for the word at a position in a dictionary. Any other value
                // requests nothing, but the switcher still flips.
                final int itemType = intent.getIntExtra("type", 100);

                int dictionaryID;
                int wordID;

                switch (itemType) {
                    case 101:
                        final WordItem currentItem = (WordItem)intent
                                .getSerializableExtra("item");
                        // Records the item as this activity's result before it is posted.
                        setResultWord(null, currentItem);

                        hideOverlay();
                        regularSearch = currentItem.getListType() != JNIEngine.eWordListType.eWordListType_Dictionary;
                        launcher.postWord(currentItem);
                        break;
                    case 100:
                        final String wordForSearch = intent
                                .getStringExtra("word");
                        dictionaryID = intent.getIntExtra("dictId", -1);
                        wordID = intent.getIntExtra("wordId", -1);
                        String label = intent.getStringExtra("label");
                        setResultWord(wordForSearch, translator
                                .getInitialItem());
                        launcher.sendWordMessage(wordForSearch, dictionaryID,
                                wordID, label);
                        break;
                    case 102:
                        dictionaryID = intent.getIntExtra("dictId", -1);
                        int position = intent.getIntExtra("wordId", -1);
                        launcher.requestPosition(dictionaryID, position);
                        break;
                }
            } else {
                // For FORWARD or BACK, the launcher opens the neighbouring word by list number and
                // new index; for example, index 5 going BACK opens 4 in the same list.
                translator.resetHistoryPosition();
                final WordItem current = translator.getCurrentItem();
                final int newIndex = getTargetIndex(direction);
                launcher.openLink(
                        current.getListNumber(),
                        newIndex,
                        HTMLBuilder.NavigationTypeEnum.eGoToWord,
                        "");
            }
        }

        viewSwitcher.showNext();
    }

    /**
     * Package-level static wrapper so helper classes can reach the private showWord.
     */
    static void navigate(TranslateActivity activity,
            TranslateDirection direction)
    {
        activity.showWord(direction);
    }

    /**
     * Настраивает анимации перелистывания с учётом уже пройденного
     * расстояния.
     */
    static void setupSwitchAnimation(TranslateActivity activity,
            boolean forward, float distance)
    {
        // fraction is the share of the screen width the finger has already dragged, capped at 1.
        float fraction = Math.abs(distance)
                / activity.getResources().getDisplayMetrics().widthPixels;
        if (fraction > 1.0F) {
            fraction = 1.0F;
        }
        float inFromX;
        float outToX;
        float outFromX;
        // Example: screen width 1000 and a forward drag of 300 give fraction 0.3. The incoming
        // page starts at 0.7 of its width and slides to 0, and the outgoing page starts at -0.3
        // and slides to -1.
        if (forward) {
            inFromX = 1.0F - fraction;
            outToX = -1.0F;
            outFromX = -fraction;
        } else {
            inFromX = fraction - 1.0F;
            outToX = 1.0F;
            outFromX = fraction;
        }
        TranslateAnimation inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, inFromX,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F);
        TranslateAnimation outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, outFromX,
                Animation.RELATIVE_TO_SELF, outToX,
                Animation.ABSOLUTE, 0.0F,
                Animation.ABSOLUTE, 0.0F);
        // The rest of a 500 ms slide: 350 ms for fraction 0.3, and 0 after a full-width drag.
        long duration = (long)(500.0F * (1.0F - fraction));
        inAnimation.setDuration(duration);
        outAnimation.setDuration(duration);
        activity.viewSwitcher.setInAnimation(inAnimation);
        activity.viewSwitcher.setOutAnimation(outAnimation);
    }

    /**
     * Sets result code 3 with the word and the item, then stores the text under key_restore_text
     * unless this is an additional page. An empty word stores nothing.
     */
    private void setResultWord(String word, WordItem item)
    {
        Intent intent = new Intent().putExtra("word", word).putExtra("item",
                item);
        setResult(3, intent);
        // The item's own word replaces the argument unless the item is a system item or came from
        // a hidden list.
        if (item != null && !item.isSystemItem()
                && item.getOriginListType() != JNIEngine.eWordListType.eWordListType_Hidden)
        {
            word = item.getWord();
        }
        if (!TextUtils.isEmpty(word) && !additional) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("key_restore_text", word).commit();
        }
    }

    /**
     * Swaps the toggle background to match the state and persists the state in settings.
     */
    private void setShowAllState(boolean state)
    {
        toggleButton
                .setBackgroundResource(state ? R.drawable.show_all_to_selective_states_statelist
                        : R.drawable.show_selective_to_all_states_statelist);
        SettingsActivity.setShowAll(this, state);
    }

    /**
     * Возвращает номер слова для заданного направления.
     */
    private int getTargetIndex(TranslateDirection direction)
    {
        final WordItem currentItem = translator.getCurrentItem();
        // Stays -1 when no item is current.
        int newIndex = -1;
        if (currentItem != null) {
            newIndex = currentItem.getIndex();
            // Every direction other than FORWARD decrements the index.
            if (direction == TranslateDirection.FORWARD) {
                ++newIndex;
            } else {
                --newIndex;
            }
        }
        return newIndex;
    }

    private void toggleShowAll()
    {
        // Flips the flag, runs the page's ShowAll or HideElements script, then persists the new
        // state. With no web view, only the flag and the setting change.
        showAllTranslations = !showAllTranslations;
        if (showAllTranslations) {
            WebView view = getCurrentWebView();
            if (view != null)
                view.loadUrl("javascript:ShowAll()");
        } else {
            WebView view = getCurrentWebView();
            if (view != null)
                view.loadUrl("javascript:HideElements()");
        }
        setShowAllState(showAllTranslations);
    }

    private int dictId = -1;

    static void refreshToggleVisibility(TranslateActivity activity,
            boolean show)
    {
        activity.updateToggleVisibility(show);
    }

    /**
     * Показать или скрыть кнопку "Показать все"
     */
    private void updateToggleVisibility(boolean show)
    {
        // If the manager lists this dictId, the toggle stays hidden whatever show says. If there
        // is no manager, the argument decides.
        final DictManager manager = launcher.getDictManager();
        if (manager != null && manager.getDictionaryIds().contains(dictId)) {
            show = false;
        }
        toggleButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateFavoriteVisibility(boolean hide)
    {
        // With hide true, the button is always hidden. Otherwise the dictionary decides for the
        // current item.
        boolean show = false;
        if (!hide) {
            final WordItem currentItem = translator.getCurrentItem();
            final Dictionary dictionary = launcher.getDictionary();
            show = dictionary.canAddToFavorites(currentItem);
        }
        addFavoriteButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    static boolean isNotLastOrFirst(TranslateActivity activity,
            boolean down)
    {
        // Tells whether a swipe may move on. It is false while a delayed update is pending or
        // regularSearch is set. Example: in a 10-word list, index 9 with down true gives false,
        // and index 0 with down false gives false.
        boolean result = true;
        if (!activity.isDelayedUpdatePending() && !activity.regularSearch) {
            final WordItem currentItem = activity.translator.getCurrentItem();
            int index = currentItem.getIndex();
            final Dictionary dictionary = activity.launcher.getDictionary();
            // Selects the item's list so that getWordCount counts that list; this changes the
            // dictionary's active list as a side effect.
            dictionary.selectList(currentItem.getListId());
            int wordCount = dictionary.getWordCount();
            if (down) {
                if (index >= wordCount - 1) {
                    result = false;
                }
            } else if (index <= 0) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Builds the confirmation dialog from a custom layout. OK opens the view settings
     * (TranslateSettingsDialogListener); Cancel toggles show-all (TranslateDialogListener).
     */
    static void showConfirmDialog(TranslateActivity activity)
    {
        // The dialog uses the root activity from Utils as its context, not this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                Utils.getRootActivity(activity));
        builder.setPositiveButton(R.string.translate_confirm_ok, new TranslateSettingsDialogListener(activity));
        builder.setNegativeButton(R.string.translate_confirm_cancel, new TranslateDialogListener(activity));
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_title_text, null);
        TextView titleView = (TextView)view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView)view.findViewById(R.id.dialog_text);
        titleView.setText(R.string.translate_confirm_title);
        messageView.setText(R.string.translate_confirm_message);
        builder.setView(view);
        Utils.showDialogWithFont(builder);
    }

    /**
     * Enables or disables the four toolbar buttons as one step.
     */
    private synchronized void setButtonsDisabled(boolean disabled)
    {
        for (ImageButton button : buttons) {
            button.setEnabled(!disabled);
        }
    }

    static void performToggleShowAll(TranslateActivity activity)
    {
        activity.toggleShowAll();
    }

    static void disableButtons(TranslateActivity activity)
    {
        activity.setButtonsDisabled(true);
    }

    private void updateNavButtons()
    {
        // The translator sets the enabled state first. The backgrounds below read isEnabled, so
        // running them earlier would show stale images.
        translator.updateNavButtons(backButton, forwardButton);
        backButton.setBackgroundResource(backButton.isEnabled() ? R.drawable.go_back_button_states_statelist : R.drawable.go_back_disabled_button_statelist);
        forwardButton.setBackgroundResource(forwardButton.isEnabled() ? R.drawable.go_forward_button_states_statelist : R.drawable.go_forward_disabled_button_statelist); 
    }

    private void initLauncher()
    {
        // The first argument is true in demo builds. The second is false at this call.
        launcher.initDictionaries(Utils.isDemoBuild(getApplicationContext()),
                false);
    }

    /**
     * Must run before showWord. setFactory makes both switcher pages at once through makeView,
     * which needs the gestureDetector and fillingListener created earlier in onCreate.
     */
    private void initTranslator()
    {
        translator = new TranslateImpl(this, launcher);
        launcher.setTranslateActivity(this);
        viewSwitcher.setFactory(this);
        translator.setPageStatusListener(new TranslatePageStatusListener(this));
        regularSearch = launcher.getDictionary().getListType() == JNIEngine.eWordListType.eWordListType_RegularSearch;
    }

    /**
     * Устанавливает кнопкам правильные состояния для загруженного слова.
     */
    final void refreshWord()
    {
        final WordItem currentItem = translator.getCurrentItem();
        // The toggle appears only when the item has hidden content, unless updateToggleVisibility
        // hides it for a listed dictId.
        updateToggleVisibility(currentItem.hasHiddenContent());
        setButtonsDisabled(false);
        enableFavoritesList();
        updateNavButtons();
        updateFavoriteVisibility(false);
    }

    private void enableFavoritesList()
    {
        favoritesListButton
                .setBackgroundResource(R.drawable.favorites_list_button_states_statelist);
        favoritesListButton.setEnabled(true);
    }

    private void hideOverlay()
    {
        overlayLayout.setVisibility(View.GONE);
    }

    private History history = new History();

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 result 2 closes the activity unless the word base and the history are both
        // visible. Otherwise dictionaries are re-initialized as needed and the saved state is
        // restored. Request 100 is passed to Utils, and request 204 flips show-all unless the
        // activity is finishing.
        switch (requestCode) {
            case 1: {
                switch (resultCode) {
                    case 2: {
                        if (!(ClientState.isWordBase() && ClientState.isHistoryVisible())) {
                            finish();
                            return;
                        }
                    }
                        break;
                }

                // Result 2 with an existing manager skips re-initialization. Any other result
                // re-initializes before restoring.
                if (resultCode != 2
                        || !launcher.hasDictManager()) {
                    initLauncher();
                }
                restoreState(savedState);
            }
                break;
            case 100:
                Utils.handleActivityResult(this, resultCode, data);

                break;
            case 204:
                 if(!isFinishing()) {

                     toggleShowAll();
                 }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.back_button:
                translator.nextItem();
                break;
            case R.id.forward_button:
                translator.previousItem();
                break;
            case R.id.add_favorites_button:
                final Dictionary dictionary = launcher.getDictionary();
                dictionary.addToFavorites(this, translator.getCurrentItem());
                break;

            case R.id.favorites_list_button:
                final WordItem currentItem = translator.getCurrentItem();
                // Queries favorites folders that have children, sorted by name without regard to
                // case. managedQuery registers the cursor through the overridden
                // startManagingCursor, so onDestroy closes it. With no cursor, the item goes
                // straight to folder -1.
                favoritesCursor = managedQuery(SQLDataBaseColumn.folderUri,
                        null, "has_child= 1", null, "lower(name) asc");
                if (favoritesCursor != null) {
                    FavoritesDialog dialog = new FavoritesDialog(getParent(),
                            favoritesCursor, this, currentItem);
                    dialog.setFavoritesManager(addToFavoritesManager);
                    dialog.show();

                } else {
                    addToFolder(this, currentItem, -1);
                }
                break;
        }
    }

    private ImageButton[] buttons;

    boolean favoritesHidden = false;

    private FastHelpActicle fastHelp;
    private AddToFavoritesManager addToFavoritesManager;

    private FrameLayout overlayLayout;
    private RelativeLayout toolbarLayout;
    
    private Cursor favoritesCursor;
    private FavoritesManager favoritesManager = new FavoritesManager();

    /**
     * Cursors given to startManagingCursor. The list is guarded by its own lock and closed in
     * onDestroy.
     */
    private ArrayList<Cursor> managedCursors = new ArrayList<Cursor>();

    @Override
    public final void addToFolder(Context context, WordItem item, long folderId)
    {

        // When the item is added, a toast is shown, the favorites list is enabled and
        // FocusRunnable is posted 150 ms later. A false result is reported as already in
        // favorites.
        if (FavoritesManager.addItem(context, item, folderId)) {
            Utils.showToast(this, getString(R.string.item_added_to_favorites));
            enableFavoritesList();
            new Handler().postDelayed(new FocusRunnable(this), 150);
        } else {
            Utils.showToast(this, getString(R.string.item_already_in_favorites));
        }

    }

    public final void lookupWord(String handledUrl)
    {
        if (isFinishing()) {
            return;
        }

        // Fast help is considered only when the current word is a system item.
        WordItem currentWord = ClientState.getCurrentWord();
        if (null != currentWord && currentWord.isSystemItem()) {

            final boolean showFastHelp;
            final File fastHelpFile = FastHelpActicle.getHelpFile(this);
            // The help is shown when no help file exists or the app's version code is newer than
            // the stored help_version. Example: code 12 against a stored 11 shows it, and a
            // missing key reads as -1.
            if (fastHelpFile.exists()) {
                final SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(this);
                final int helpVersion = settings.getInt("help_version", -1);
                int current = Utils.getVersionCode(this);
                showFastHelp = current > helpVersion;
            } else {
                showFastHelp = true;
            }

            if (showFastHelp) {
                fastHelp.show(handledUrl);
            }
        }
        // The URL is loaded whether or not fast help was shown.
        translator.loadHtml(handledUrl);
    }

    public final boolean isAdditional()
    {
        return additional;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        final DialogUtils dialogManager = DialogUtils.getInstance();
        // Closes any dialog shown through DialogUtils before the configuration change is handled.
        if (dialogManager != null && dialogManager.isShowing()) {
            dialogManager.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed on key down so that it acts once, in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while the launcher's active builder is showing.
            if (launcher.getActiveBuilder() != null
                    && launcher.getActiveBuilder().isShowing()) {
                return true;
            }

            // Returns the initial item as the result. The tab group handles leaving when this is a
            // child; otherwise the activity finishes.
            setResultWord(null, translator.getInitialItem());
            if (isChild())
            {
                ((TabGroupActivity)getParent()).onBackPressed();
            } else
            {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Closes every tracked cursor, since these are not left to the framework.
        synchronized (managedCursors)
        {
            for (Cursor cursor : managedCursors)
            {
                cursor.close();
            }
        }

        // Each page's WebView is stopped, cleared, removed from its layout and destroyed, so both
        // switcher pages release their web content.
        int count = viewSwitcher.getChildCount();
        for (int i = 0; i < count; ++i)
        {
            final View view = viewSwitcher.getChildAt(i);
            if (view instanceof SwitcherLayout)
            {
                final SwitcherLayout layout = (SwitcherLayout)view;
                final View webView = layout
                        .findViewById(R.id.translate_web_view);
                if (webView instanceof WebView)
                {
                    final WebView webView1 = (WebView)webView;
                    webView1.stopLoading();
                    webView1.clearView();
                    layout.removeView(webView1);
                    webView1.destroy();
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Closes anything the favorites manager is showing before the activity leaves the
        // foreground.
        addToFavoritesManager.dismiss();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // проверка на смену регистрации
        final boolean isRegistered = ClientState.isRegistered();
        // Only a change to registered finishes the activity; becoming unregistered does not.
        if (isRegistered && isRegistered != clientStateAtCreate)
        {
            finish();
            return;
        }

        if (launcher != null)
        {
            launcher.setTranslateActivity(this);
        }
        if (translator != null && translator.getWebView() != null)
        {
            translator.getWebView().requestFocus();
        }

        SharedPreferences p = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Flag raised by raiseSettingsFlag. It is cleared first and then show-all flips once.
        if (p.getBoolean("key_settings_activity", false))
        {
            saveSettingsFlag(this, false);
            toggleShowAll();
        }

        if (launcher != null)
        {
            // A pending last search is used once. The value 0 only resets the buttons, and any
            // other value is handled as a URL by the translator.
            String lastSearch = launcher.getLastSearch();
            if (lastSearch != null && translator != null) {
                launcher.setLastSearch(null);
                if (lastSearch.equals("0")) {
                    resetButtons();
                } else {
                    translator.handleUrl(this, lastSearch);
                }
            }
        }
    }

    public final void resetButtons()
    {
        setButtonsDisabled(false);
        updateNavButtons();
    }

    public final boolean isBusy()
    {
        // Expects the translator's progress handler to be a TranslateImpl.ProgressHandler.
        return ((TranslateImpl.ProgressHandler)translator.getProgressHandler())
                .isInProgress();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The saved item is what restoreState reads after the activity is recreated.
        outState.putSerializable("itemState",
                translator.getCurrentItem());
    }

    public final void hideOverlayAndRefresh()
    {
        hideOverlay();
    }

    protected final TranslateImpl getTranslator()
    {
        return translator;
    }

    /**
     * volatile so that the writes in start and cancel are seen by the synchronized reader.
     */
    private volatile boolean delayedUpdatePending = false;

    public final void startDelayedUpdate()
    {
        // Queues message 13 on the translator's progress handler one second ahead and marks an
        // update as pending. isNotLastOrFirst then blocks swiping until cancelDelayedUpdate.
        final Handler handler = translator.getProgressHandler();
        handler.sendMessageDelayed(
                Message.obtain(handler, 13),
                1000L);
        delayedUpdatePending = true;
    }

    public synchronized final boolean isDelayedUpdatePending()
    {
        return delayedUpdatePending;
    }

    public final void cancelDelayedUpdate()
    {
        // Drops any queued 13, sends 14 at once and clears the pending flag.
        final Handler handler = translator.getProgressHandler();
        handler.removeMessages(13);
        handler.obtainMessage(14)
                .sendToTarget();
        delayedUpdatePending = false;
    }

    final WebView getCurrentWebView()
    {
        return translator != null ? translator.getWebView() : null;
    }

    @Override
    public View makeView()
    {
        // ViewSwitcher factory: inflates a page, wires the gesture and filling listeners and
        // paints its web view in the theme's background color.
        final SwitcherLayout layout = (SwitcherLayout)getLayoutInflater()
                .inflate(R.layout.translate_page, null);
        layout.setGestureDetector(gestureDetector);
        layout.setFillingListener(fillingListener);
        int color = ThemeManager.getBackgroundColor(this);

        if (layout != null && layout.findViewById(R.id.translate_web_view) != null) {
            layout.findViewById(R.id.translate_web_view).setBackgroundColor(
                    color);
        }
        return layout;
    }

    private int count = 0;
    Handler handler = new Handler();

    @Override
    public void startManagingCursor(Cursor cursor)
    {
        // Skips duplicates so that onDestroy closes each cursor once.
        synchronized (managedCursors) {
            if (!managedCursors.contains(cursor)) {
                managedCursors.add(cursor);
            }
        }
    }

    @Override
    public void stopManagingCursor(Cursor cursor)
    {
        synchronized (managedCursors) {
            managedCursors.remove(cursor);
        }
    }

    /**
     * Page-loading callbacks: load started, word loaded with its item, and load finished.
     */
    public interface OnPageStatus
    {

        public void onPageStarted();

        public void onWordLoaded(final WordItem item);

        public void onPageFinished();
    }

    /**
     * fromFlag maps true to FORWARD and false to BACK. CURRENT is only chosen directly.
     */
    public enum TranslateDirection
    {
        FORWARD,
        BACK,
        CURRENT;

        public static TranslateDirection fromFlag(boolean flag)
        {
            return flag ? FORWARD : BACK;
        }
    }
}

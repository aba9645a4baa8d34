/*
 * This is the main search screen: the text in searchEditText drives searches over the current
 * dictionary in one of two modes, 0 for the index list and 1 for a search across result lists that
 * falls back to full text. DictionaryWrapper holds the current and alternate Dictionary, and the
 * next button cycles it. Results appear as FullSearchItem rows in a FullSearchTextAdapter.
 * Wildcard queries are deferred through delayedSearchTask, and other index searches are posted as
 * SearchRunnable. The fullSearchActive and delayedSearchPending flags record that the list shows
 * non-index results, which changes how clicks open words. onPause saves mode, text and scroll
 * position to the default SharedPreferences, and onCreate restores them.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.paragon.brending.BrandSpecs;
import com.evrivo.core.ClientState;
import com.evrivo.core.DictManager;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryWrapper;
import com.evrivo.core.EditTextController;
import com.evrivo.core.IScrollToWord;
import com.evrivo.core.Launcher;
import com.evrivo.core.MorphoOALDHelper;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.DictionaryAdapter;
import com.evrivo.core.adapter.FullSearchTextAdapter;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;
import com.evrivo.translation.ArabicGlyphUtils;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.List;

/*
 * Содержит функционал для работы с индексным поиском, полнотекстовым поиском и пр.
 */
public class DictionaryActivity extends ThemeActivity implements AdapterView.OnItemClickListener {
    /**
     * One reusable SearchStarter. search overwrites its query and removes its earlier post, so
     * only the latest wildcard query ever runs.
     */
    private SearchStarter		    delayedSearchTask;
    EditText			    searchEditText;
    private EditTextController	    searchController;
    ListView			    listView;
    private ImageButton			    modeButton, nextButton, historyButton;
    DictionaryWrapper	    dictionaryWrapper;
    /**
     * Set only by searchFullText when it finds results. It is cleared before a new index search or
     * multi-list search.
     */
    private boolean			fullSearchActive;
    /**
     * Set when a wildcard search is queued and cleared alongside fullSearchActive. Together the
     * two flags change openWord and are stored as key_other_search.
     */
    private boolean			delayedSearchPending;
    /**
     * The query of the last mode-1 search, attached to items opened from those results.
     */
    private String			lastQuery;
    
    // режим поиска
    int				mode;
    
    /**
     * Set whenever a word is opened. onPause saves the full state only while this is true, and
     * otherwise resets key_text and key_mode.
     */
    boolean needsSave;
    Launcher			launcher;
    private MorphoOALDHelper	morphoHelper;

    final void updateHeader() {

        Utils.setDictionaryText((TextView) findViewById(R.id.header), getCurrentDictionary());
    }

    private Handler handler = new Handler();
    /**
     * Stays null until set. onCreate loads it from scroll_pos, mode-1 clicks record the first
     * visible row, and onResume scrolls back to it in mode 1.
     */
    private Integer scrollPosition = null;

    private void setScrollPosition(int pos) {
        scrollPosition = pos;
    }

    /**
     * This same instance is removed and re-added around programmatic clears, so clearing the field
     * is not reported to it.
     */
    private TextWatcher textWatcher = new DictionarySearchWatcher(this);

    void bindSearchText(EditText searchText) {
        searchController.bind(searchText);
    }

    IScrollToWord scrollListener = new ScrollToWordListener(this);

    /**
     * Replaces the list with a single full_search_message row that has count 1 and points at the
     * current list index.
     */
    private void showFullSearchResults(Dictionary dictionary) {
        FullSearchItem fullSearchItem = new FullSearchItem(this,
                getString(R.string.full_search_message), 1, dictionary.getCurrentListIndex());
        List<FullSearchItem> items = new ArrayList<FullSearchItem>(1);
        items.add(fullSearchItem);

        FullSearchTextAdapter adapter = new FullSearchTextAdapter(this, dictionary, items);

        listView.setAdapter(adapter);
    }

    /**
     * In mode 0, while full-text or wildcard results are shown, the item is converted through the
     * alternate dictionary before opening; otherwise only its highlight is reset. In mode 1, the
     * scroll position is remembered first. With non-index results showing, a click copies the word
     * into the search field with the cursor at the end instead of opening it. Otherwise the item
     * is tagged as a full-text result carrying lastQuery.
     */
    private void openWord(WordItem item) {

        switch (mode) {
            case 0:
                if (fullSearchActive || delayedSearchPending) {
                    getCurrentDictionary();
                    item = Dictionary.convertWordItem(getAlternateDictionary(), item);
                } else {
                    item.resetHighlight();
                }
                showWord(item);
                break;

            case 1:
                setScrollPosition(listView.getFirstVisiblePosition());
                if (fullSearchActive || delayedSearchPending) {
                    searchEditText.setText(item.getWord());
                    searchEditText.setSelection(item.getWord().length());
                } else if (item != null) {
                    item.setBrandInfo(BrandSpecs.getInstance().getBrandInfo(item));
                    item.setFullTextResult(true);
                    item.setSearchQuery(lastQuery);
                    item.markFullText();
                    showWord(item);
                }
                break;
        }
    }

    /**
     * Queries containing Arabic glyphs are rejected with a toast. Every other call cancels any
     * queued wildcard task, so a wildcard query runs only 1500 ms after the last call, and such
     * queries bypass the mode switch entirely.
     */
    void search(String query) {
        if (ArabicGlyphUtils.hasArabicGlyphs(query)) {
            Utils.showToast(this, getString(R.string.query_not_contain_arabic_symbols));
        } else {
            ClientState.setSearchWord(query);

            handler.removeCallbacks(delayedSearchTask);
            if (Utils.hasWildcard(query)) {
                delayedSearchTask.query = query;
                handler.postDelayed(delayedSearchTask, 1500L);
                delayedSearchPending = true;
            } else

                switch (mode) {
                    // isExactSearchPending is true only when the current dictionary maps to an
                    // index list (searchDictId is not -1) and the entry at the normalized nearest
                    // index for query is not query itself. Full text is then tried, and the prefix
                    // search is scheduled only if full text finds nothing. A query with an exact
                    // index entry goes straight to scheduleSearch.
                    case 0:
                        Dictionary defaultDict = launcher.getDictManager().getDefaultDictionary();
                        List<Integer> exactList = launcher.getDictManager().getIndexLists();
                        int searchDictId = DictManager.findListIndex(defaultDict, getCurrentDictionary().getDictionaryId(), exactList);
                        // полнотекстовый поиск пробуется, только если точного совпадения нет
                        boolean isExactSearchPending = false;
                        if (searchDictId != -1) {
                            if (!defaultDict.isWordAtIndex(defaultDict.getNormalizedIndex(defaultDict.findWordIndex(query)), query)) {
                                isExactSearchPending = true;
                            }
                        }
                        if (!isExactSearchPending || !searchFullText(query)) {
                            // Leaving full-text or wildcard display: the search is reset, the list
                            // rebuilt and both flags cleared before scheduling, so the new prefix
                            // results are not treated as full-text ones.
                            if (delayedSearchPending || fullSearchActive) {
                                getCurrentDictionary().resetSearch();
                                listView.setAdapter(null);
                                refreshList();
                                delayedSearchPending = false;
                                fullSearchActive = false;
                            }
                            scheduleSearch(query);
                        }
                        break;
                    case 1:

                        // result stays false for an empty query or when there are no search lists,
                        // which leaves only the placeholder row from showFullSearchResults.
                        boolean result = false;
                        if (!TextUtils.isEmpty(query)) {

                            List<Integer> allExactDictList = launcher.getDictManager().getSearchLists();
                            if (!allExactDictList.isEmpty()) {
                                delayedSearchPending = false;
                                fullSearchActive = false;

                                List<String> labels = new ArrayList<String>(allExactDictList.size());
                                List<FullSearchItem> fullSearchItems = new ArrayList<FullSearchItem>(
                                        allExactDictList.size());
                                Dictionary dict = getCurrentDictionary();
                                int prevId = dict.getCurrentListIndex();
                                int mainDictId = dict.getDictionaryId();
                                dict.resetSearch();
                                lastQuery = query;
                                
                                // Morphological forms are applied at most once, for the first
                                // main-dictionary list where the base form (or the query itself)
                                // has zero matches.
                                boolean needChoiceDialog = true;
    
                                // Labels are collected only for lists belonging to the main
                                // dictionary, in allExactDictList order. The second loop pairs
                                // them with RegularSearch lists by position.
                                for (int dictId : allExactDictList) {
                                    dict.setCurrentList(dictId);
                                    if (dict.getDictionaryId() == mainDictId) {
                                        labels.add(dict.getCurrentList().getTitle(Utils.getTextColor(), 1));
                                        String firstWord = dict.getBaseForm(query, dictId);
                                        if (firstWord == null) {
                                            firstWord = query;
                                        }
                                        int count = dict.getMatchCount(firstWord);
                                        if (needChoiceDialog && count == 0) {
                                            Object[] morphoForms = dict.getMorphoForms(query);
                                            dict.applyMorphoForms(dict.getCurrentListIndex(), query, morphoForms);
                                            needChoiceDialog = false;
                                        }
                                    }
                                }
    
                                int count = dict.getListCount();
                                int index = 0;
                                int i = 0;
                                boolean isExactPendingExist = false;
                                // перебрать все словари на предмет нахождения результатов
                                    for (i = 0; i < count; i++) {
                                        dict.setCurrentList(i);
                                        // only the result lists of the current dictionary have labels
                                        if (dict.getCurrentList().getType() == JNIEngine.eWordListType.eWordListType_RegularSearch
                                                && dict.getDictionaryId() == mainDictId) {
                                            if (dict.getResultCount() > 0 && labels.size() > index) {
                                                FullSearchItem item = new FullSearchItem(this, labels.get(index), dict.getResultCount()+1, i);
                                                fullSearchItems.add(item);
                                                isExactPendingExist = true;
                                            }
                                            index++;
                                        }
                                    }
                                // Restores the list that was current before the loops, because
                                // both loops moved it with setCurrentList.
                                dict.setCurrentList(prevId);
                                if (isExactPendingExist) {
                                    FullSearchTextAdapter adapter = new FullSearchTextAdapter(this, dict, fullSearchItems);
                                    listView.setAdapter(adapter);
                                    result = true;
                                } else {
                                    result = searchFullText(query);
                                }
                            }
                        }
    
                        if (!result) {
                            showFullSearchResults(getCurrentDictionary());
                        }
                        break;
                }
        }
    }

    /**
     * Resets the wrapper and the dictionary first, so full-text results replace any earlier list
     * state. On success it shows one summary row with count resultCount + 1 and sets
     * fullSearchActive. On no results it resets again, leaves the list view untouched and returns
     * false so the caller can fall back.
     */
    private boolean searchFullText(String query) {
        dictionaryWrapper.reset();
        Dictionary dictionary = getCurrentDictionary();
        dictionary.resetSearch();
        dictionary.fullTextSearch(query);
        boolean results = false;

        if (dictionary.getResultCount() > 0) {

            fullSearchActive = true;

            List<FullSearchItem> items = new ArrayList<FullSearchItem>(1);
            items.add(new FullSearchItem(this, getString(R.string.full_search_dialog),
                                         dictionary.getResultCount() + 1, dictionary.getCurrentListIndex()));
            FullSearchTextAdapter adapter = new FullSearchTextAdapter(this, dictionary, items);
            listView.setAdapter(adapter);
            results = true;
        } else {
            dictionary.resetSearch();
            dictionaryWrapper.reset();
        }
        return results;
    }

    /**
     * Both accessors synchronize on the activity, so they share one lock.
     */
    final synchronized Dictionary getCurrentDictionary() {
        return dictionaryWrapper.getCurrent();
    }

    final synchronized Dictionary getAlternateDictionary() {
        return dictionaryWrapper.getAlternate();
    }

    /**
     * Shows one highlighted row with no label and the raw result count, without the +1 used by
     * full-text rows.
     */
    void showPrefixResults(Dictionary dictionary) {
        List<FullSearchItem> items = new ArrayList<FullSearchItem>(1);
        FullSearchItem fullSearchOnlineItem = new FullSearchItem(this, null,
                dictionary.getResultCount(), dictionary.getCurrentListIndex());
        fullSearchOnlineItem.highlighted = true;
        items.add(fullSearchOnlineItem);
        FullSearchTextAdapter adapter = new FullSearchTextAdapter(this, dictionary, items);
        listView.setAdapter(adapter);
    }

    /**
     * Shows a single not-found row in place of the results of a search that found nothing.
     */
    void showNotFound(Dictionary dictionary) {
        List<FullSearchItem> items = new ArrayList<FullSearchItem>(1);
        items.add(new FullSearchItem(this, getString(R.string.word_not_found), 1,
                dictionary.getCurrentListIndex()));
        listView.setAdapter(new FullSearchTextAdapter(this, dictionary, items));
    }

    /**
     * Marks state for saving, so the next onPause persists mode, text and scroll.
     */
    private void showWord(WordItem item) {

        needsSave = true;

        Utils.openWordTranslation(this, item);
    }

    /**
     * If the typed text resolves to a valid item, it opens as if clicked; otherwise the field is
     * rebound to the controller.
     */
    void onSearchAction() {
        WordItem item = getCurrentDictionary().findWordItem(searchEditText.getText().toString(), -1, true);
        if (Utils.isValidItem(item)) {
            openWord(item);
        } else {
            bindSearchText(searchEditText);
        }
    }

    /**
     * Flips between 0 and 1 and rebuilds the list. The new mode is saved only by an onPause that
     * follows an opened word.
     */
    void toggleMode() {
        setMode(mode == 0 ? 1 : 0);
    }

    private void scheduleSearch(String query) {
        handler.postDelayed(new SearchRunnable(this, query), 10L);
    }

    private int getSavedMode() {
        return PreferenceManager.getDefaultSharedPreferences(this)
            .getInt("key_mode", 0);
    }

    private void refreshList() {
        dictionaryWrapper.reset();
        getCurrentDictionary();

        switch (mode) {
            case 0:
                showIndexList();
                break;

            case 1:
                showFullSearchResults(getCurrentDictionary());
                break;
        }
    }

    final void showIndexList() {
        listView.getAdapter();
        showPrefixResults(getCurrentDictionary());
    }

    /**
     * The icon is updated before the list is rebuilt. refreshList handles only modes 0 and 1, so
     * any other value leaves the list as it was.
     */
    private void setMode(int mode) {
        this.mode = mode;

        modeButton.setBackgroundResource(this.mode == 0 ? R.drawable.iphone_index
            : R.drawable.iphone_search);

        refreshList();
    }

    /**
     * Empty text triggers nothing, so the list keeps its previous contents.
     */
    final void searchCurrentText() {
        Editable editable = searchEditText.getText();
        String query = editable.toString();
        if (!TextUtils.isEmpty(query)) {
            search(query);
        }
    }

    /**
     * Does nothing with a single dictionary, where the next button is also hidden. After
     * switching, existing text is cleared when getWordDirection names a different dictionary id.
     * Otherwise, including when it returns -1, the text is searched again in the new dictionary.
     */
    void switchDictionary() {
        if (dictionaryWrapper.hasSeveral()) {
            dictionaryWrapper.switchToNext();
            if (mode == 1) {
                showFullSearchResults(getCurrentDictionary());
            } else {
                showIndexList();
            }
            Dictionary dictionary = getCurrentDictionary();
            String text = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                int direction = dictionary.getWordDirection(text);
                // текст не относится к новому словарю - очистить строку поиска
                if (direction != -1 && dictionary.getDictionaryId() != direction) {
                    listView.setSelection(0);
                    searchEditText.setText("");
                } else {
                    searchCurrentText();
                }
            }
            Utils.showToastWithIcon(this, getString(R.string.toast_dictionary_switched, dictionaryWrapper.getCurrent().getName(Utils.getTextColor())),
                    R.drawable.ic_toast_dictionary);
            updateHeader();
        }
    }

    private void clearSearchText() {
        searchEditText.setText("");
    }

    /**
     * For request codes 201 and 300, the list is rebuilt only in plain mode-0 index display with a
     * result other than cancelled. Result code 3 with data then either puts the returned word in
     * the field or re-searches the current text. The clear-search setting is applied after any
     * result, with the watcher detached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 || requestCode == 300) {
            if (mode == 0 && !fullSearchActive && !delayedSearchPending
                    && resultCode != Activity.RESULT_CANCELED) {
                refreshList();
                if (resultCode == 3 && data != null) {
                    WordItem item = (WordItem) data.getSerializableExtra("item");
                    if (item == null || item.getWord() == null) {
                        scheduleSearch(searchEditText.getText().toString());
                    } else {
                        searchEditText.setText(item.getWord());
                        searchEditText.setSelection(item.getWord().length());
                    }
                }
            }
        }
        if (SettingsActivity.shouldClearSearch(getApplicationContext())) {
            searchEditText.removeTextChangedListener(textWatcher);
            clearSearchText();
            searchEditText.addTextChangedListener(textWatcher);
        }
    }

	/**
	 * Order matters: dictionaryWrapper must exist before the first adapter and updateHeader, and
	 * listView and modeButton must be found before setMode, which rebuilds the list and replaces
	 * the initial DictionaryAdapter.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LaunchApplication application = (LaunchApplication) getApplication();
        launcher = application.getLauncher(this);
        dictionaryWrapper = new DictionaryWrapper(launcher.getDictManager());
        delayedSearchTask = new SearchStarter(this);
        morphoHelper = new MorphoOALDHelper(getApplicationContext());
        FavoritesManager fManager = new FavoritesManager(this);
        fManager.init();
        setContentView(R.layout.dictionary_layout);
        listView = (ListView) findViewById(R.id.translations_list);

        listView.setAdapter(new DictionaryAdapter(getApplicationContext(),
                                                  getCurrentDictionary()));
        listView.setOnItemClickListener(this);

        searchController = new EditTextController(this);
        searchController.setTextWatcher(textWatcher);
        searchController.setEnterListener(new DictionaryEnterListener(this));
        searchEditText = searchController.getEditText();
        updateHeader();

        listView.setOnScrollListener(new DictionaryScrollListener(this));

        modeButton = (ImageButton) findViewById(R.id.mode_button);
        modeButton.setOnClickListener(new DictionaryClickListener(this));

        historyButton = (ImageButton) findViewById(R.id.history_button);
        historyButton.setOnClickListener(new HistoryClickListener(this));

        nextButton = (ImageButton) findViewById(R.id.next_button);
        if (dictionaryWrapper.hasSeveral()) {
            nextButton.setOnClickListener(new DictionaryButtonClickListener(this));
        } else {
            nextButton.setVisibility(View.GONE);
        }

        setMode(getSavedMode());
        setScrollPosition(PreferenceManager.getDefaultSharedPreferences(this)
                          .getInt("scroll_pos", 0));
        // Clearing runs with the watcher detached and the field's compound drawables removed.
        if (SettingsActivity.shouldClearSearch(getApplicationContext())) {
            searchEditText.removeTextChangedListener(textWatcher);

            searchEditText.setCompoundDrawables(null, null, null, null);

            clearSearchText();
            searchEditText.addTextChangedListener(textWatcher);
        } else {
            // Restores key_text when the saved mode is 1 or the last state showed non-index
            // results, and key_restore_text otherwise. The watcher stays attached, so the restored
            // text is reported to it.
            String text = getSavedMode() == 1 || 
                PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("key_other_search", false)
                ? PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("key_text", "")
                    : PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("key_restore_text", "");
            searchEditText.setText(text);
        }
    }


    @Override
    public void onItemClick(AdapterView parent, View v, final int position, long id) {

        final WordItem item = (WordItem) parent.getAdapter().getItem(position);
        openWord(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        // Always cancels a queued wildcard search first. With needsSave set, it saves mode, text,
        // the non-index flag and scroll position (0 when unset), then rebinds the field. Without
        // it, key_text becomes empty and key_mode 0.
        super.onPause();
        handler.removeCallbacks(delayedSearchTask);
        if (needsSave) {
            needsSave = false;
            int mode = this.mode;
            String text = searchEditText.getText().toString();
            boolean otherSearch = fullSearchActive || delayedSearchPending;
            int scrollPos = scrollPosition != null ? scrollPosition : 0;

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();

            editor.putInt("key_mode", mode);
            if (text != null) {
                editor.putString("key_text", text);
            }
            editor.putBoolean("key_other_search", otherSearch);
            editor.putInt("scroll_pos", scrollPos);
            editor.commit();
            bindSearchText(searchEditText); 
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("key_text", "");
            editor.putInt("key_mode", 0);
            editor.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (launcher.getHistoryManager().getCount() > 0) {
            historyButton.setVisibility(View.VISIBLE);
        } else {
            historyButton.setVisibility(View.GONE);
        }
        if (listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

        // Caps the search field's font size at 20 whatever the global size is.
        searchEditText.setTextSize(Math.min(Utils.getFontSize(), 20));
        // Selects the whole text so that typing replaces it.
        searchEditText.setSelection(0, searchEditText.getText().length());

        Integer scrollPos = scrollPosition;

        // Scrolls back only in mode 1, and only when the list has at least scrollPos rows; for
        // example, a saved position of 3 is applied to a 5-row list.
        if (mode == 1 && scrollPos != null
                && listView.getAdapter().getCount() >= scrollPos) {
            listView.setSelection(scrollPos);
        }
    }

    /**
     * One result row: label is null for the prefix row, count is the number shown, and wordIndex
     * receives a list index in every construction shown.
     */
    public static class FullSearchItem {

        public boolean highlighted;
        public String label;
        public int count;
        public int wordIndex;

        public FullSearchItem(DictionaryActivity activity, String label, int count, int wordIndex) {
            this.activity = activity;
            this.label = label;
            this.count = count;
            this.wordIndex = wordIndex;
        }

        final DictionaryActivity activity;

    }
}

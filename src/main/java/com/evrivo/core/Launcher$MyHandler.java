package com.evrivo.core;

import android.os.Handler;
import android.os.Message;

import com.evrivo.core.search.SearchQueryAbstract;
import com.evrivo.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.translation.HTMLBuilder;
import com.evrivo.translation.blocks.BaseBlockAbstract;

/**
 * Main-thread dispatcher for Launcher messages: 1 adds a block, 2 controls builders, 3 starts a
 * search, 4 counts a match, 5 ends a search, 6 deactivates, 10 selects the wrong builder, 11 plays
 * audio, 12 to 14 show words.
 */
public class Launcher$MyHandler extends Handler {

    final Launcher launcher;

    private boolean active = true;
    private SearchQueryAbstract pendingQuery;
    private int matchCount;

    public Launcher$MyHandler(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    /**
     * The argument is stored as the active flag as given.
     */
    private synchronized void setActive(boolean failing) {
        this.active = failing;
    }

    public final synchronized void playAudioFrames(byte[] buffer, int rate, int channels) {
        String string = buffer.length + " - " + rate;
        launcher.postToDrawer(new Launcher$PlayerImpl(launcher, buffer, rate, channels));
    }

    public final synchronized boolean isActive() {
        return active;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read for every message. Absent keys give null and 0.
        String word = msg.getData().getString("word");
        int position = msg.getData().getInt("position");
        switch (msg.what) {
            case 1: {
                BaseBlockAbstract baseBlockAbstract = (BaseBlockAbstract) msg.obj;
                if (launcher.activeBuilder instanceof HTMLBuilder) {
                    ((HTMLBuilder) launcher.activeBuilder).addBlock(baseBlockAbstract);
                }
                break;
            }
            case 2: {
                switch (msg.arg1) {
                    // arg1 0 switches back to the main builder and resets it. 65535 runs
                    // BuilderTask on the active builder only while the translate activity is
                    // alive.
                    case 0:
                        launcher.activeBuilder = launcher.mainBuilder;
                        launcher.activeBuilder.reset();
                        break;
                    case 65535:
                        TranslateActivity translateActivity = launcher.getTranslateActivity();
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
                WordItem item = new WordItem();
                item.setListId(dictId);
                item.setPosition(position);
                // Index -1 with byPosition set marks the item as addressed by list position.
                item.setIndex(-1);
                item.setByPosition(true);
                ClientState.setCurrentWord(item);
                launcher.renderWord(item);
                break;
            }
            case 12: {
                WordItem item = (WordItem) msg.obj;
                launcher.resolveAndShowWord(item);
                break;
            }
            case 7:
                break;
            case 10:
                launcher.activeBuilder = launcher.wrongBuilder;
                break;
            case 11:
                // The channel count is always 2.
                this.playAudioFrames(msg.getData().getByteArray("data"), msg.getData().getInt("freq"), 2);
                break;
            case 3: {
                pendingQuery = (SearchQueryAbstract) msg.obj;
                setActive(true);
                matchCount = 0;
                // Searches run on the manager's search dictionary, not the main one.
                Dictionary dictionary = launcher.dictManager.getSearchDictionary();
                dictionary.selectDictionary(pendingQuery.dictionaryId);

                int result = -1;

                String query = pendingQuery.query;
                int dictionaryId = pendingQuery.dictionaryId;

                switch (pendingQuery.type) {
                    case WILL_CARD:
                        if (dictionary != null) {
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

                // A result of 0 posts nothing here. Any other value posts message 5 with the
                // result in arg2.
                if (result != 0) {
                    Message done = Message.obtain(this, 5, 0, result);
                    sendMessage(done);
                }
                break;
            }
            case 4:
                matchCount++;
                if (pendingQuery != null) {
                }
                break;
            case 5: {
                // Pending match and completion messages are dropped so none reach the finished
                // query.
                removeMessages(5);
                removeMessages(4);
                int activeIndex = msg.arg2;
                if (pendingQuery != null) {
                    pendingQuery.finish();
                    // arg2 becomes the query's result count.
                    pendingQuery.setResultCount(activeIndex);
                }
                break;
            }
            case 6:
                setActive(false);
                break;
            default:
                super.handleMessage(msg);
        }

    }

}

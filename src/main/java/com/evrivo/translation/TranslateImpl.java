/*
 * Drives the translation WebView: it configures the view, loads article HTML under the
 * fake:/translation base, and turns link clicks, passed in by TranslateWebViewClient, into actions
 * chosen by URI scheme in handleUrl. Back/forward history is the shared History plus the index
 * position: navigateToItem reloads the entry at that index, and the web client appends a finished
 * page only while position is 0. Sound, links, images, tables, mail, purchase pages and recording
 * controls go to the Launcher, to other activities or to page JavaScript. The methods expect
 * setWebView to have been called, since most of them use webView without checking it.
 */
package com.evrivo.translation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.DialogUtils;
import com.evrivo.core.FastHelpActicle;
import com.evrivo.core.History;
import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WindowBuy;
import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.MediaTranslateActivity;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.oxford.base_5322.english_arabic.WebImage;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;

import java.net.URLDecoder;
import java.util.List;

public class TranslateImpl implements ITranslationTarget
{
    private WebView                webView;
    /**
     * Index into history of the entry shown by back/forward navigation. nextItem and previousItem
     * keep it within 0..size-1, and 0 is the only value at which TranslateWebViewClient appends
     * finished pages.
     */
    int                            position  = 0;
    /**
     * First word whose page finished loading; TranslateWebViewClient sets it once and then leaves
     * it unchanged.
     */
    WordItem                       initialItem = null;
    private WordItem currentItem = null;
    Activity                       activity;
    Launcher                       launcher;
    private Handler                progressHandler;
    private History                history;
    /**
     * File URI of the help article. The web client treats pages under it like translation pages,
     * and self-links on file pages reload it with an anchor.
     */
    String                         helpUrl;
    /**
     * Receives page-started, page-finished and word-loaded callbacks; it may be null, so each call
     * site checks it.
     */
    TranslateActivity.OnPageStatus pageStatusListener;

    public TranslateImpl(Activity ownerActivity, Launcher launcher)
    {
        activity = ownerActivity;
        this.launcher = launcher;
        // The handler runs on the main looper.
        progressHandler = new ProgressHandler(activity);
        history = this.launcher.getHistory();
        helpUrl = Uri.fromFile(FastHelpActicle.getHelpFile(activity)).toString();
    }

    /**
     * Acts only for a TranslateActivity in additional mode: it stores the URL as the last search,
     * returns it to the caller as the "url" extra with RESULT_OK, finishes the activity and
     * returns true. In any other case nothing happens, and false tells handleUrl to process the
     * link in place.
     */
    private boolean finishWithUrl(Activity activity, String url, String dictionaryIdText)
    {
        boolean result;
        if (activity instanceof TranslateActivity && ((TranslateActivity) activity).isAdditional())
        {
            // A lang value of "0" replaces the whole URL with "0" before it is stored and
            // returned.
            if (dictionaryIdText != null && dictionaryIdText.equals("0"))
            {
                url = "0";
            }
            launcher.setLastSearch(url);
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("url", url));
            activity.finish();
            result = true;
        }
        else
        {
            result = false;
        }
        return result;

    }

    private void stopAudio()
    {
        if (launcher.getActiveBuilder() != null)
        {
            launcher.getActiveBuilder().stopSound();
        }
    }

    /**
     * Shows the history entry at position. The page is blanked and sound stopped first, the
     * listener is told the page finished, and then the launcher resolves and displays the word.
     */
    private void navigateToItem()
    {
        clearWebView();
        stopAudio();
        WordItem item = history.getItem(position);
        notifyPageCleared();
        launcher.resolveAndShowWord(item);
    }

    private void notifyPageCleared()
    {
        if (pageStatusListener != null)
        {
            pageStatusListener.onPageFinished();
        }
    }

    @Override
    public final WebView getWebView()
    {
        return webView;
    }

    @Override
    public final void setWebView(WebView webView)
    {
        this.webView = webView;
    }

    /**
     * Traces: with 1 entry at position 0 both buttons are disabled; with 3 entries, position 0
     * enables back only, position 2 enables forward only, and position 1 enables both.
     */
    @Override
    public final void updateNavButtons(ImageButton backButton, ImageButton forwardButton)
    {
        backButton.setEnabled(true);
        forwardButton.setEnabled(true);
        int historySize = history.size();
        if (position <= 0)
        {
            if (historySize == 1)
            {
                backButton.setEnabled(false);
                forwardButton.setEnabled(false);
            }
            else
            {
                backButton.setEnabled(true);
                forwardButton.setEnabled(false);
            }
        }
        else if (position == historySize - 1)
        {
            backButton.setEnabled(false);
            forwardButton.setEnabled(true);
        }
        else
        {
            backButton.setEnabled(true);
            forwardButton.setEnabled(true);
        }
    }

    @Override
    public final void nextItem() {
        // Steps forward and reverts if that leaves the range. With 3 entries at position 2,
        // position becomes 3, fails the check and returns to 2 without loading anything.
        position++;
        if (position < history.size()) {
            navigateToItem();
        } else {
            position--;
        }
    }

    @Override
    public final void previousItem() {
        // At position 0 the decrement gives -1, which is undone, so nothing loads.
        position--;
        if (position >= 0) {
            navigateToItem();
        } else {
            position++;
        }
    }

    @Override
    public final void addToHistory(WordItem item) {
        history.add(item);
    }

    @Override
    public final void setPageStatusListener(TranslateActivity.OnPageStatus listener) {
        pageStatusListener = listener;
    }

    @Override
    public final void loadHtml(String html) {
        // The base URL matches the prefix that TranslateWebViewClient.onPageFinished checks, so
        // pages loaded here update the current item and history.
        webView.loadDataWithBaseURL("fake:/translation", html, "text/html", "UTF-8", null);
    }

    /**
     * Returns true when the scheme was handled here, so the WebView does not load the URL itself.
     * Unknown schemes, and media schemes outside MediaTranslateActivity, return false.
     */
    @Override
    public final boolean handleUrl(Activity activity, String url)
    {
        boolean processedUrl = false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        // Every scheme except table stops the active sound first, so opening a table leaves
        // playback running.
        if(!scheme.equals("table")) {
            stopAudio();
        }

        List<String> pathSegments = uri.getPathSegments();
        // Takes the numeric first path segment, e.g. 7 for a path starting /7/. An empty path or a
        // non-numeric segment leaves 0, because the exception is swallowed.
        int dictionaryId = 0;
        try {
            dictionaryId = Integer.parseInt(pathSegments.get(0));
        } catch (Exception e) { }

        if (scheme.equals("dict"))
        {
            // The lang query value is passed on as the dictionary id text. In additional mode the
            // activity finishes with the URL instead of searching.
            String dictionaryIdText = uri.getQueryParameter("lang");
            if (!finishWithUrl(activity, url, dictionaryIdText))
            {
                // The fragment carries the URL-encoded word. History goes back to position 0
                // before the search, so the result page can be recorded when it finishes.
                String word = URLDecoder.decode(uri.getFragment());
                resetHistoryPosition();
                notifyPageCleared();
                launcher.searchInDictionaryId(word, dictionaryIdText);
            }
            processedUrl = true;
        }
        else if (scheme.equals("sound"))
        {
            // Selects the word whose id is the id query value, in the dictionary taken from the
            // path.
            String wordIdText = uri.getQueryParameter("id");
            launcher.selectWordInDictionary(dictionaryId, Integer.valueOf(wordIdText));
            processedUrl = true;
        }
        else if (scheme.equals("extsnd"))
        {
            // The external dictionary id comes from the extDixtId query value, and the word from
            // the decoded fragment.
            int extDictId = Integer.valueOf(uri.getQueryParameter("extDixtId"));
            String word = URLDecoder.decode(uri.getFragment());

            // Ask before downloading the external sound when it is not available yet
            if (SettingsActivity.isDownloadWarningEnabled(this.activity) && !launcher.isAudioReady(extDictId))
            {
                // No dialog is built for a finishing activity, and then nothing plays either; the
                // link still counts as handled.
                if (!this.activity.isFinishing())
                {
                    // The dialog hangs on the root activity from Utils. Download plays the sound
                    // through ExtSoundClickListener after recording the confirmation, and Cancel
                    // goes to ExtSoundCancelListener.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Utils
                            .getRootActivity(this.activity));
                    dialogBuilder.setTitle(R.string.warning);

                    LayoutInflater factory = this.activity.getLayoutInflater();
                    final View dialogView = factory.inflate(R.layout.download_audio_dialog_view, null);
                    ((TextView)dialogView.findViewById(R.id.warning)).setText(R.string.download_audio);
                    dialogBuilder.setView(dialogView);
                    dialogBuilder.setNegativeButton(R.string.cancel, new ExtSoundCancelListener(this));
                    dialogBuilder.setPositiveButton(R.string.download, new ExtSoundClickListener(this, extDictId, dictionaryId, word));
                    dialogBuilder.create().show();

                }
            }
            else
            {
                // With the warning off, or the audio already present, the sound plays at once.
                launcher.playWordSound(this.activity, extDictId, dictionaryId, word);
            }
            processedUrl = true;
        }
        else if (scheme.equals("link"))
        {
            String word = uri.getFragment();
            boolean isSelf = Boolean.parseBoolean(uri.getQueryParameter("self"));
            if (isSelf)
            {
                String baseUrl = webView.getUrl().startsWith("file:///") ? helpUrl : "fake:/translation";
                // A WordItem tag is put back into ClientState, so onPageFinished, which reads the
                // current word from there, keeps the same word after the reload.
                Object tag = webView.getTag();
                if (tag != null && tag instanceof WordItem) {
                    ClientState.setCurrentWord((WordItem) tag);
                }
                webView.loadUrl(baseUrl + "#" + word);
            }
            else if (!finishWithUrl(activity, url, null))
            {
                // The type query value indexes NavigationTypeEnum in declaration order, e.g. 0
                // picks the first constant.
                int linkId = Integer.parseInt(uri.getQueryParameter("id"));
                HTMLBuilder.NavigationTypeEnum navigationType = HTMLBuilder.NavigationTypeEnum.values()[Integer
                        .parseInt(uri.getQueryParameter("type"))];
                // Only links into a dictionary the manager knows clear the page and reset history;
                // other links open without touching history.
                if (launcher.getDictManager().getDictionaryIds().contains(dictionaryId))
                {
                    notifyPageCleared();
                    resetHistoryPosition();
                }
                launcher.openLink(dictionaryId, linkId, navigationType, word);
            }
            processedUrl = true;
        }
        else if (scheme.equals("info"))
        {
            // Position returns to 0 without truncating history, so the page opened by name is
            // appended when it finishes.
            position = 0;
            launcher.openWordByName(dictionaryId, uri.getFragment());
            processedUrl = true;
        }
        else if (scheme.equals("image"))
        {
            Intent webImageIntent = new Intent(this.activity, WebImage.class);
            webImageIntent.putExtra("tag", "img");

            // The same authority and path are re-sent over http; the query and fragment are
            // dropped.
            Uri imageUri = new Uri.Builder().scheme("http").encodedAuthority(uri.getAuthority())
                    .encodedPath(uri.getPath()).build();

            webImageIntent.putExtra("url", imageUri.toString());
            this.activity.startActivity(webImageIntent);
            processedUrl = true;
        }
        else if (scheme.equals("table"))
        {
            Intent webImageIntent = new Intent(this.activity, WebImage.class);
            webImageIntent.putExtra("tag", "table");
            // The path, minus its leading slash, is passed as the url extra.
            webImageIntent.putExtra("url", uri.getPath().substring(1));
            this.activity.startActivity(webImageIntent);
            processedUrl = true;
        }
        else if (scheme.equals("mailto"))
        {
            this.activity.startActivity(new Intent(Intent.ACTION_SENDTO, uri));
            processedUrl = true;
        }
        else if (scheme.equals("http"))
        {
            // The authority Registration opens the registration dialog. Any other http URL is
            // decoded in full and opened in WindowBuy.
            if (uri.getAuthority().equals("Registration"))
            {
                DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.setActivity(this.activity);
                dialogUtils.show();
            }
            else
            {
                WindowBuy.open(this.activity, URLDecoder.decode(url));
            }
            processedUrl = true;
        }
        else
        {
            boolean handled = false;
            // Recording and playback schemes apply only in MediaTranslateActivity. The authority
            // names the element and is passed to the page's JavaScript handlers.
            if (activity instanceof MediaTranslateActivity)
            {
                String host = uri.getAuthority();
                MediaTranslateActivity mediaActivity = (MediaTranslateActivity) activity;

                if (scheme.equals("startrecord"))
                {
                    // The page button changes state only when the start call reports success; the
                    // scheme counts as handled either way.
                    if (mediaActivity.startRecord(host))
                    {
                        webView.loadUrl("javascript:onRecordClick('" + host + "')");
                    }
                    handled = true;
                }
                else if (scheme.equals("startplay"))
                {
                    if (mediaActivity.startPlay(this, host))
                    {
                        webView.loadUrl("javascript:onPlayClick('" + host + "')");
                    }
                    handled = true;
                }
                else if (scheme.equals("stopplay"))
                {
                    // Stop schemes update the page before stopping the player or recorder.
                    notifyPlayStopped(host);
                    mediaActivity.stopPlay();
                    handled = true;
                }
                else if (scheme.equals("stoprecord"))
                {
                    notifyRecordStopped(host);
                    mediaActivity.stopRecord();
                    handled = true;
                }

            }


            if (handled)
            {
                processedUrl = true;
            }
        }

        return processedUrl;
    }

    @Override
    public final void clearWebView()
    {
        // Stops any pending load and shows an empty document, so the previous article is not left
        // visible while the next one resolves.
        webView.stopLoading();
        webView.loadData("", "text/html", "UTF-8");
    }

    @Override
    public final void setupWebView(WebView webView)
    {
        // JavaScript is needed for the page callbacks such as onRecordClick and for the "Android"
        // interface. TranslateWebViewClient routes link clicks back to handleUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.addJavascriptInterface(new JavaScriptEvrivo(activity),"Android");
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(new TranslateWebViewClient(this));
    }

    @Override
    public final void setCurrentItem(WordItem item)
    {
        currentItem = item;
    }

    @Override
    public final void notifyRecordStopped(String id)
    {
        webView.loadUrl("javascript:onStopRecordClick('" + id + "')");
    }

    @Override
    public final void notifyPlayStopped(String id)
    {
        if (webView != null)
        {
            webView.loadUrl("javascript:onStopPlayClick('" + id + "')");
        }
    }

    @Override
    public final void resetHistoryPosition()
    {
        // Passes the current position to History.truncate, then returns to 0, the position at
        // which new pages are appended.
        history.truncate(position);
        position = 0;
    }

    @Override
    public final Handler getProgressHandler()
    {
        return progressHandler;
    }

    @Override
    public final WordItem getInitialItem()
    {
        return initialItem;
    }

    @Override
    public final WordItem getCurrentItem()
    {
        // Falls back to the word in ClientState when no item has been set.
        return currentItem != null ? currentItem : ClientState.getCurrentWord();
    }

    /**
     * Tracks the article screen's busy state: message 13 (an article still building after a second)
     * marks it in progress, 14 (the article arrived) ends that.
     */
    public static class ProgressHandler extends Handler
    {
        private boolean inProgress;

        ProgressHandler(Activity activity)
        {
            // Bound to the main looper, so messages are handled on the UI thread whatever thread
            // sends them.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 13 || msg.what == 14)
            {
                // Synchronised with isInProgress, so readers on other threads see the latest
                // value. Other message codes leave the state unchanged.
                synchronized (this)
                {
                    inProgress = msg.what == 13;
                }
            }
        }

        public final synchronized boolean isInProgress()
        {
            return inProgress;
        }
    }
}

/*
 * Declares what a translation screen asks of the object behind its WebView: attaching and
 * preparing the view, moving back and forward through viewed entries and their history, loading
 * and clearing pages, routing link clicks through handleUrl, and being told when recording or
 * playback stops.
 */
package com.evrivo.translation;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.TranslateActivity;

/**
 * What a translation screen asks of the object behind its WebView.
 */
public interface ITranslationTarget
{
    WebView getWebView();

    void setWebView(WebView webView);

    void setupWebView(WebView webView);

    void updateNavButtons(ImageButton backButton, ImageButton forwardButton);

    void nextItem();

    void previousItem();

    void addToHistory(WordItem item);

    void resetHistoryPosition();

    void setPageStatusListener(TranslateActivity.OnPageStatus listener);

    void loadHtml(String html);

    void clearWebView();

    boolean handleUrl(Activity activity, String url);

    void setCurrentItem(WordItem item);

    WordItem getCurrentItem();

    WordItem getInitialItem();

    void notifyRecordStopped(String id);

    void notifyPlayStopped(String id);

    Handler getProgressHandler();
}

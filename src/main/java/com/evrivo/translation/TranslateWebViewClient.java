/*
 * Connects the translation WebView back to TranslateImpl. Link clicks go to handleUrl, page starts
 * are forwarded to the status listener, and a finished translation or help page updates the
 * current and initial items and may add the word to history. The owner's activity must be a
 * TranslateActivity, because two methods cast it.
 */
package com.evrivo.translation;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.ClientState;
import com.evrivo.core.WordItem;
import com.evrivo.oxford.base_5322.english_arabic.TranslateActivity;

final class TranslateWebViewClient extends WebViewClient
{
    final TranslateImpl owner;

    TranslateWebViewClient(TranslateImpl owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPageFinished(WebView webView, String url)
    {
        // Only pages under the translation base or the help URL count; any other URL is ignored
        // here.
        if (url.startsWith("fake:/translation")  || url.startsWith(owner.helpUrl))
        {
            WordItem item = ClientState.getCurrentWord();
            if (owner.initialItem == null) {
                owner.initialItem = item;
            }
            owner.setCurrentItem(item);
            // History grows only at position 0, only for items not excluded, and never in
            // additional mode.
            if (item != null && owner.position == 0 && !item.isExcludedFromHistory() && !((TranslateActivity) owner.activity).isAdditional())
            {
                owner.addToHistory(item);
            }
            if(owner.pageStatusListener != null) {
                owner.pageStatusListener.onWordLoaded(item);
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) 
    {
        super.onPageStarted(view, url, favicon);
        if(owner.pageStatusListener != null)
        {
            owner.pageStatusListener.onPageStarted();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        TranslateActivity translateActivity = (TranslateActivity) owner.activity;
        // While a delayed update is pending, every click is consumed without action. Otherwise a
        // false result from handleUrl lets the WebView load the URL itself.
        return translateActivity.isDelayedUpdatePending() || owner.handleUrl(translateActivity,
                url);
    }
}

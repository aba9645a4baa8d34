package com.evrivo.oxford.base_5322.english_arabic.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.AboutHelper;
import com.evrivo.core.Utils;
import com.evrivo.core.WindowBuy;

/**
 * Routes link taps from HelpDialog's WebView, using the dialog's context both to open pages and to
 * start the mail activity.
 */
final class HelpWebViewClient extends WebViewClient {

    final HelpDialog dialog;

    HelpWebViewClient(HelpDialog dialog) {
        this(dialog, (byte) 0);
    }

    private HelpWebViewClient(HelpDialog dialog, byte ignored) {
        super();
        this.dialog = dialog;
    }

    /**
     * http links open through WindowBuy.open and mailto links start a send intent. Returning
     * true keeps the WebView from loading either itself. https and other schemes get the default
     * handling.
     */
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        boolean handled;
        String scheme = Uri.parse(url).getScheme();
        if (scheme.equals("http")) {
            WindowBuy.open(dialog.context, url);
            handled = true;
        } else if (scheme.equals("mailto")) {
            String subject = Utils.getEmailSubject(dialog.context);
            String address = url;
            // Cuts the "mailto:" prefix, so EXTRA_EMAIL gets only the recipient text after it.
            if (address.startsWith("mailto:")) {
                address = address.substring("mailto:".length());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            String addresses[] = new String[1];
            addresses[0] = address;
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
            // The subject from Utils carries a $[VERSION_NUMBER] placeholder, replaced here by the
            // version AboutHelper reports.
            intent.putExtra(Intent.EXTRA_SUBJECT, subject.replace("$[VERSION_NUMBER]", AboutHelper.getVersion(dialog.context)));
            dialog.context.startActivity(intent);
            handled = true;
        } else {
            // WebViewClient's default returns false, so the WebView loads these URLs itself.
            handled = super.shouldOverrideUrlLoading(webview, url);
        }
        return handled;
    }
}

/*
 * Routes links tapped in the About page's web view. A link with the exact scheme http opens
 * through WindowBuy. A mailto link becomes an ACTION_SEND email to the link's address, with a
 * subject from Utils whose $[VERSION_NUMBER] placeholder is replaced by the app version. Any other
 * scheme, including https, gets the default WebViewClient handling.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.AboutHelper;
import com.evrivo.core.Utils;
import com.evrivo.core.WindowBuy;

final class AboutWebViewClient extends WebViewClient
{
    final AboutActivity activity;

    AboutWebViewClient(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        final boolean overriden;
        final String protocol = Uri.parse(url).getScheme();
        if (protocol.equals("http")) {
            WindowBuy.open(activity, url);
            overriden = true;
        } else if (protocol.equals("mailto")) {
            String subject = Utils.getEmailSubject(activity);
            if (url.startsWith("mailto:"))
            {
                // Drops the scheme so EXTRA_EMAIL receives the bare address; for example, mailto:x
                // becomes x.
                url = url.substring("mailto:".length());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { url });
            intent.putExtra(Intent.EXTRA_SUBJECT, subject.replace(
                    "$[VERSION_NUMBER]", AboutHelper.getVersion(activity)));
            activity.startActivity(intent);
            overriden = true;
        } else {
            overriden = super.shouldOverrideUrlLoading(webview, url);
        }
        return overriden;
    }
}

package com.evrivo.oxford.base_5322.english_arabic;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.Launcher;

import java.io.ByteArrayInputStream;

/**
 * Answers the picture page's image request (http://host/word_transition_image.ext) with the
 * picture's data from the dictionary base; other requests load as usual.
 */
final class WebImage$PictureClient extends WebViewClient
{
    private final Launcher launcher;

    WebImage$PictureClient(Launcher launcher)
    {
        this.launcher = launcher;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        Uri uri = request.getUrl();
        String name = uri.getLastPathSegment();
        if ("http".equals(uri.getScheme()) && name != null && launcher.getDictionary() != null)
        {
            try
            {
                String[] parts = name.replaceFirst("\\.[^.]*$", "").split("_");
                byte[] data = launcher.getDictionary().getImage(Integer.parseInt(parts[2]));
                if (data != null)
                {
                    return new WebResourceResponse(name.endsWith(".gif") ? "image/gif" : "image/png",
                            null, new ByteArrayInputStream(data));
                }
            }
            catch (RuntimeException e)
            {
                // Not a picture of the base: loaded as usual.
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}

/*
 * Full-screen activity that shows a single dictionary image in a zoomable web view. onCreate reads
 * the tag and url extras. For an img tag, it computes a fit-to-screen scale from the image's
 * stored size and loads the content formatter's picture HTML for that URL and scale. PictureClient
 * answers the page's image requests from the dictionary's image data, and back closes the
 * activity.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.paragon.contentformatter.IHtmlFormatter;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Launcher;

import java.io.ByteArrayInputStream;

/**
 * Класс, показывающий изображение.
 * 
 */
public class WebImage extends Activity
{

    private WebView webView;
    private IHtmlFormatter htmlFormatter = ComponentsFactory.getFormatter();

    /**
     * Takes the image id from the URL's file name, word_transition_image with the extension
     * dropped. It returns the smaller of screen width over image width and screen height over
     * image height. Example: a 1080x1920 screen and a 540x480 image give min(2.0, 4.0) = 2.0.
     */
    private float computeImageScale(final String url)
    {

        final Launcher launcher = ((LaunchApplication) getApplicationContext())
                .getLauncher();
        launcher.getDictionary();

        float scale = 1;

        // Fewer than three name parts or a non-numeric part throws and is caught, as is any
        // missing or unknown image info or negative id, and the scale stays 1.
        try {

            String path = Uri.parse(url).getPath();
            if (!TextUtils.isEmpty(path))
            {
                if (path.startsWith("/"))
                {
                    path = path.substring(1);
                }
                final int dotIndex = path.lastIndexOf('.');
                // dotIndex above 0 leaves a name that starts with a dot intact.
                if (dotIndex > 0)
                {
                    path = path.substring(0, dotIndex);
                }

                final String[] parts = path
                        .split("_");
                final int wordId = Integer.parseInt(parts[0]);
                final int transitionId = Integer.parseInt(parts[1]);
                final int imageId = Integer.parseInt(parts[2]);

                if (wordId >= 0 && transitionId >= 0 && imageId >= 0) {
                    final Dictionary.ImageInfo imageInfo = launcher.getDictionary()
                            .getImageInfo(imageId);
                    if (imageInfo != null
                            && imageInfo.type != Dictionary.ImageInfo.ImageType.UNKNOWN && imageInfo.width > 0 && imageInfo.height > 0)
                    {
                        final float width = imageInfo.width;
                        final float height = imageInfo.height;
                        scale = Math.min(this.getResources().getDisplayMetrics().widthPixels / width, 
                                         this.getResources().getDisplayMetrics().heightPixels / height);
                    } 
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return scale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_view_activity);
        webView = (WebView)findViewById(R.id.web_view);
        // Built-in zoom with a wide viewport lets the user zoom the picture.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new PictureClient(((LaunchApplication) getApplicationContext()).getLauncher()));

        final Intent intent = getIntent();
        if (intent != null) {
            final String tag = intent.getStringExtra("tag");
            final String url = intent.getStringExtra("url");
            // Only an img tag loads anything; other tags leave the view empty.
            if (tag.equals("img"))
            {
 
                float scale = computeImageScale(url);
                webView.loadDataWithBaseURL("fake:/translation", htmlFormatter
                        .getPicture(url, scale), "text/html", "UTF-8",
                        null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed on key down so that it acts once, in onKeyUp.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(
                keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Answers the picture page's image request (http://host/word_transition_image.ext) with the
     * picture's data from the dictionary base; other requests load as usual.
     */
    static final class PictureClient extends WebViewClient
    {
        /**
         * Source of the dictionary whose image data answers the requests.
         */
        private final Launcher launcher;

        PictureClient(Launcher launcher)
        {
            this.launcher = launcher;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
            Uri uri = request.getUrl();
            String name = uri.getLastPathSegment();
            // Only http requests with a last path segment are considered, and only while a
            // dictionary is loaded.
            if ("http".equals(uri.getScheme()) && name != null && launcher.getDictionary() != null)
            {
                try
                {
                    // Strips the last extension and splits on underscores; the third part is the
                    // image id. For example, 3_0_7.png gives 7.
                    String[] parts = name.replaceFirst("\\.[^.]*$", "").split("_");
                    byte[] data = launcher.getDictionary().getImage(Integer.parseInt(parts[2]));
                    if (data != null)
                    {
                        // The MIME type is gif for .gif names and png for everything else.
                        return new WebResourceResponse(name.endsWith(".gif") ? "image/gif" : "image/png",
                                null, new ByteArrayInputStream(data));
                    }
                }
                catch (RuntimeException e)
                {
                    // Not a picture of the base: loaded as usual.
                }
            }
            // Requests that are not http, have no image data or fail to parse load as usual.
            return super.shouldInterceptRequest(view, request);
        }
    }
}

/*
 * Shows the about page in a WebView with JavaScript enabled, using the shared help layout. The
 * page is loaded through AboutHelper each time the activity resumes, not once at creation.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.os.Bundle;
import android.webkit.WebView;

import com.evrivo.core.AboutHelper;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingBaseActivity;

public class AboutActivity extends SettingBaseActivity{

    private AboutHelper aboutHelper;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity);

        setTitle(R.string.spl_about);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AboutWebViewClient(this));

        aboutHelper = new AboutHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate reloads the page every time the activity
        // returns to the foreground.
        aboutHelper.loadPage(webView, "about.html");
    }

}

/*
 * Shows a help page in a WebView with JavaScript enabled. When the launching intent carries a
 * "label" extra, it jumps to that anchor on the page. onCreate builds the view and one
 * AboutHelper. onResume picks the file, then sets or clears the load script, then loads the page,
 * so the script is always in place before loadPage runs.
 */
package com.evrivo.oxford.base_5322.english_arabic;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evrivo.core.AboutHelper;
import com.evrivo.core.Utils;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingBaseActivity;

public class CustomHelpActivity extends SettingBaseActivity{

    private AboutHelper aboutHelper;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // On Arabic builds the WebView gets a left margin of 10 density-independent pixels, for
        // example 15 px at density 1.5.
        if (Utils.isArabicAppBuild(this)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                             LinearLayout.LayoutParams.FILL_PARENT);
            params.leftMargin = (int)(getResources().getDisplayMetrics().density * 10);
            webView.setLayoutParams(params);
        }

        aboutHelper = new AboutHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String file = aboutHelper.getFileName("");
        String label = getIntent().getStringExtra("label");
        if (!TextUtils.isEmpty(label)) {
            String script = "location.href='#" + label + "';";
            aboutHelper.setLoadScript(script);
        } else {
            // The same helper is reused on every resume, so the script is reset explicitly when no
            // label is given.
            aboutHelper.setLoadScript(null);
        }
        aboutHelper.loadPage(webView, file);
    }

}

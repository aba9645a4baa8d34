package com.evrivo.oxford.base_5322.english_arabic.widget;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrivo.core.AboutHelper;
import com.evrivo.oxford.base_5322.english_arabic.R;

import java.io.File;

/**
 * Full-screen dialog that shows the registration help page in a WebView with JavaScript on.
 * AboutHelper picks the file name inside the registration_help folder and loads the page, and
 * HelpWebViewClient routes the page's links.
 */
public class HelpDialog extends Dialog {

    Context context;

    public HelpDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.context = context;
        setContentView(R.layout.help_dialog);
        ((TextView) findViewById(R.id.selling_helper_header)).setText(R.string.register_long);
        WebView webview = (WebView) findViewById(R.id.help_web_view);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new HelpWebViewClient(this));
        AboutHelper abouthelper = new AboutHelper(getContext());
        String fileName = abouthelper.getFileName("registration_help");
        // The path is the folder name, the platform separator, then the chosen file name.
        abouthelper.loadPage(webview, "registration_help" + File.separator + fileName);
    }
}

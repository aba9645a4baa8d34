/*
 * Turns an HTML asset into the page shown in a web view. loadPage stores the web view on the
 * helper and hands the file name, with the helper itself, to AboutTask. readAsset, the
 * package-visible fields and getAboutName are how code in this package reaches the asset text,
 * edition label, context and product name. Set the load script before the asset is read, because
 * readAsset reads loadScript at that moment and a script set later is missed. getFileName picks
 * which help asset to load, and getVersion reads the version from the package manager.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.evrivo.oxford.base_5322.english_arabic.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;

/**
 * Loads an HTML page from the assets into a web view through AboutTask, which fills the
 * page's $[...] placeholders.
 */
public class AboutHelper
{
    final Context context;
    /**
     * Set by loadPage and null until the first page is loaded.
     */
    WebView webView;
    StringBuilder content;
    /**
     * Text for $[LABEL]: the build's edition, empty for a full build.
     */
    final String label;
    /**
     * Script run once the page is loaded, or null.
     */
    private String loadScript;

    public AboutHelper(Context context)
    {
        this.context = context;
        // Demo is tested before preview, so a build that is both gets the demo label.
        label = Utils.isDemoBuild(context) ? context.getString(R.string.about_label_demo)
                : Utils.isPreviewBuild(context) ? context.getString(R.string.about_label_preview) : "";
    }

    public void setLoadScript(String script)
    {
        loadScript = script;
    }

    /**
     * Reads the asset and shows it in the web view once its placeholders are filled.
     */
    public void loadPage(WebView webView, String fileName)
    {
        this.webView = webView;
        // A String[] array, as AboutTask casts its parameters to one.
        new AboutTask(this).execute((Object[]) new String[]{fileName});
    }

    /**
     * The help page of the given asset folder ("" for the root) in the UI language, as
     * "help_xx.html" where xx is the language, when the folder holds one; else "help.html".
     */
    public String getFileName(String folder)
    {
        // Only the language part of the default locale is used, so a pt_BR device looks for
        // help_pt.html.
        String localized = "help_" + Locale.getDefault().getLanguage() + ".html";
        try
        {
            // An unreadable folder and a folder without the localized file both fall back to
            // help.html.
            String[] files = context.getAssets().list(folder);
            if (files != null && Arrays.asList(files).contains(localized))
            {
                return localized;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return "help.html";
    }

    /**
     * The asset's text, with the load script appended as a script element.
     */
    StringBuilder readAsset(String fileName) throws IOException
    {
        StringBuilder text = new StringBuilder();
        // Read as UTF-8 line by line, with '\n' appended to every line. A file with no final
        // newline gains one, and CR LF line ends come out as LF.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                text.append(line).append('\n');
            }
        } finally
        {
            reader.close();
        }
        // Appended after the file's last line, so the script follows all of the page's own markup
        // in the document.
        if (loadScript != null)
        {
            text.append("<script>").append(loadScript).append("</script>");
        }
        return text;
    }

    static String getAboutName(AboutHelper helper)
    {
        return Utils.getProductName(helper.context);
    }

    /**
     * The app's version name, or "" when the package cannot be read.
     */
    public static String getVersion(Context context)
    {
        try
        {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none. That case and a missing package
            // both give "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }
}

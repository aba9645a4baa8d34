/*
 * Bridges the page's Android.isShowAll() call to the stored show-all setting, which it reads anew
 * on every call.
 */
package com.evrivo.translation;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsActivity;

/**
 * The "Android" object of article pages: the page asks it on load whether hidden parts start
 * shown, so a new page follows the show-all toggle.
 */
final class JavaScriptEvrivo
{
    private final Activity activity;

    JavaScriptEvrivo(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Without this annotation, newer Android versions hide the method from page script.
     */
    @JavascriptInterface
    public boolean isShowAll()
    {
        return SettingsActivity.isShowAll(activity);
    }
}

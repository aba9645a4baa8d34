/*
 * Converts the ASCII digits in a text to Arabic-Indic digits, but only in the Arabic app build. A
 * single process-wide instance is created lazily under a lock and keeps the application context
 * for the build check.
 */
package com.evrivo.core;

import android.content.Context;

/**
 * Arabic text helpers: in the Arabic build, Western digits are shown as Arabic-Indic ones.
 */
public class ArabicUtils {

    private static ArabicUtils instance;

    private final Context context;

    private ArabicUtils(Context context) {
        this.context = context;
    }

    public static synchronized ArabicUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, because the instance lives as
            // long as the process; later calls ignore their context argument.
            instance = new ArabicUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the digits 0-9 with U+0660-U+0669 when the app runs as the Arabic build; any other
     * build gets the text back unchanged.
     */
    public CharSequence localizeDigits(CharSequence text) {
        if (!Utils.isArabicAppBuild(context)) {
            return text;
        }
        StringBuilder localized = new StringBuilder(text);
        for (int i = 0; i < localized.length(); i++) {
            char c = localized.charAt(i);
            if (c >= '0' && c <= '9') {
                // Offsets by the digit's value, so '7' becomes U+0660 + 7 = U+0667.
                localized.setCharAt(i, (char) ('\u0660' + c - '0'));
            }
        }
        return localized.toString();
    }
}

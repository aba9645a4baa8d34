/*
 * Acts entirely in its constructor: creating an instance asks the input method service to toggle
 * the soft keyboard, and no object state is kept.
 */
package com.evrivo.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the soft keyboard for the serial fields as the registration dialog opens.
 */
final class KeyboardManager {

    KeyboardManager(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }
}

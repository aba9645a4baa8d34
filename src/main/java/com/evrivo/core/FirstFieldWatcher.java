/*
 * Watches the first serial field and moves focus to the second once five characters are in,
 * reaching the fields through WindowRegister's static array.
 */
package com.evrivo.core;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full block in the first serial field moves focus to the second.
 */
final class FirstFieldWatcher implements TextWatcher {
    final WindowRegister window;

    FirstFieldWatcher(WindowRegister window) {
        this.window = window;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only a length of exactly five triggers the move; six or more after a paste do not.
        if (editable.length() == 5) {
            WindowRegister.inputFields[1].requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

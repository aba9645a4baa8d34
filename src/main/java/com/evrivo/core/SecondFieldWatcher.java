/*
 * Watches the second serial field and moves focus to the third, held in WindowRegister's static
 * array, once five characters are in.
 */
package com.evrivo.core;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full block in the second serial field moves focus to the third.
 */
final class SecondFieldWatcher implements TextWatcher {
    final WindowRegister window;

    SecondFieldWatcher(WindowRegister window) {
        this.window = window;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only a length of exactly five triggers the move; six or more after a paste do not.
        if (editable.length() == 5) {
            WindowRegister.inputFields[2].requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

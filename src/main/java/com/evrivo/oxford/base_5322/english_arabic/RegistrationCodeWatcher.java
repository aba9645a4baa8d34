package com.evrivo.oxford.base_5322.english_arabic;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class RegistrationCodeWatcher implements TextWatcher {
    final RegistrationActivity activity;

    final int nextIndex;

     /**
      * Fires whenever length is exactly five, also when deleting down to five from longer text;
      * nextIndex must be a valid editFields index.
      */
     RegistrationCodeWatcher(RegistrationActivity registrationactivity, int i) {
        activity = registrationactivity;
        nextIndex = i;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // a full block of five characters moves focus to the next code field
        if (editable.length() == 5) {
            ((EditText)activity.editFields.get(nextIndex)).requestFocus();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}

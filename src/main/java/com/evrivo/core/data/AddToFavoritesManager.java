/*
 * Shows a single-line name dialog and adds a folder through FavoritesManager when OK is pressed
 * with a non-blank name. Each header click closes any earlier dialog first and replaces the edit
 * field, so onClick reads the field of the dialog now open.
 */
package com.evrivo.core.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.evrivo.core.Utils;
import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * Makes a new favorites folder: the header button of the folder list asks for its name.
 */
public class AddToFavoritesManager implements DialogInterface.OnClickListener {
    private final Context context;
    private final FavoritesManager favoritesManager;
    private AlertDialog dialog;
    private EditText nameEdit;

    public AddToFavoritesManager(Context context, FavoritesManager favoritesManager) {
        this.context = context;
        this.favoritesManager = favoritesManager;
    }

    public void onHeaderButtonClick() {
        dismiss();
        nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.new_folder);
        builder.setView(nameEdit);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setPositiveButton(R.string.ok, this);
        dialog = builder.create();
        dialog.show();
        // Applied after show, because an AlertDialog creates its buttons only when it is shown.
        Utils.applyButtonTypeface(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The name is trimmed, so "  Trips " is stored as "Trips" and a name of only spaces adds
        // nothing.
        String name = nameEdit.getText().toString().trim();
        if (which == DialogInterface.BUTTON_POSITIVE && !TextUtils.isEmpty(name)) {
            favoritesManager.addFolder(context, name);
        }
    }

    /**
     * Closes the name dialog if it is open.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a later dismiss or release does
        // nothing.
        dialog = null;
    }

    /**
     * Called when the owner pauses for good: closes the dialog.
     */
    public void release() {
        dismiss();
    }
}

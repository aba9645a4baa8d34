/*
 * Attaches itself as the touch and editor-action listener of the activity's search field, so those
 * field events reach this object first. Callers add text watchers and a single Enter listener
 * through it, and can hide the keyboard of any field.
 */
package com.evrivo.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrivo.oxford.base_5322.english_arabic.R;

/**
 * Wraps the activity's search field (R.id.search_edit): a tap on its right-hand clear icon, shown
 * while the field holds text, empties it, and Enter is passed to the OnEnterListener.
 */
public class EditTextController implements View.OnTouchListener, TextView.OnEditorActionListener {

    private final Activity activity;
    private final EditText editText;
    private OnEnterListener enterListener;

    public EditTextController(Activity activity) {
        this.activity = activity;
        // The layout must hold R.id.search_edit as an EditText, or the cast or the listener calls
        // below fail.
        editText = (EditText) activity.findViewById(R.id.search_edit);
        editText.setOnTouchListener(this);
        editText.setOnEditorActionListener(this);
    }

    public final EditText getEditText() {
        return editText;
    }

    public final void setTextWatcher(TextWatcher textWatcher) {
        // Adds rather than replaces: each call leaves the earlier watchers attached.
        editText.addTextChangedListener(textWatcher);
    }

    public final void setEnterListener(OnEnterListener enterListener) {
        this.enterListener = enterListener;
    }

    /**
     * Hides the soft keyboard opened for the given field.
     */
    public final void bind(EditText field) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Index 2 is the right-hand drawable; only a touch released over it clears the field.
        Drawable clearIcon = editText.getCompoundDrawables()[2];
        // Example: a width of 400, right padding of 16 and an icon 48 wide make any release at x
        // 336 or more a clear. Returning true consumes that release, so the field's own touch
        // handling does not see it.
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= editText.getWidth() - editText.getPaddingRight() - clearIcon.getBounds().width()) {
            editText.setText("");
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The keyboard's action key gives no event; a hardware Enter gives a down and an up event.
        if (enterListener == null) {
            // With no listener, the action is left to the field's default handling.
            return false;
        }
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            enterListener.onEnter();
        }
        // The up event of a hardware Enter is consumed as well, so one key press calls onEnter
        // once.
        return true;
    }

    /**
     * Told when the Enter key (or the keyboard's action key) is pressed in the controlled field.
     */
    public interface OnEnterListener {

        void onEnter();
    }
}

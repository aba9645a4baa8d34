package com.evrivo.core;

/**
 * Told when the Enter key (or the keyboard's action key) is pressed in the controlled field.
 */
public interface EditTextController$OnEnterListener {

    void onEnter();
}

/*
 * A single-method callback for moving a word list; it returns nothing.
 */
package com.evrivo.core;

/**
 * Moves a word list to the headword nearest to the given text.
 */
public interface IScrollToWord {

    void scrollToWord(String word);
}

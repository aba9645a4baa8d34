/*
 * Pairs a source and a target Language and converts between the pair and its written form.
 * Equality and the hash code both come from the two languages, so equal directions hash alike and
 * can key maps.
 */
package com.evrivo.core;

import java.io.Serializable;

/**
 * A translation direction, written as "<source>-<target>", e.g. "English-Arabic".
 */
public class Direction implements Serializable {

    private final Language sourceLanguage;
    private final Language targetLanguage;

    public Direction(Language sourceLanguage, Language targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    /**
     * Parses the written form; an unknown language part stays null.
     */
    public Direction(String direction) {
        // The limit of 2 splits at the first hyphen only: "English-Arabic" gives English and
        // Arabic, while "English-Arabic-X" leaves "Arabic-X" as the target, which is unknown and
        // so null.
        String[] parts = direction.split("-", 2);
        sourceLanguage = Language.fromName(parts[0].trim());
        targetLanguage = parts.length > 1 ? Language.fromName(parts[1].trim()) : null;
    }

    public final Language getSourceLanguage() {
        return sourceLanguage;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Direction && ((Direction) o).sourceLanguage == sourceLanguage
                && ((Direction) o).targetLanguage == targetLanguage;
    }

    @Override
    public int hashCode() {
        // toString prints the enum names, so two equal directions give the same string and so the
        // same hash; a null language prints as "null".
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return sourceLanguage + "-" + targetLanguage;
    }
}

/*
 * A fixed set of two languages, each with a four-letter engine code; fromName resolves either the
 * name or the code to a constant.
 */
package com.evrivo.core;

/**
 * Languages of the dictionary directions. The id is the engine's four-letter language code packed
 * into an int (Utils.fourCharsToInt).
 */
public enum Language {
    English("engl"), Arabic("arab");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public final int getId() {
        return Utils.fourCharsToInt(code);
    }

    /**
     * By name ("English") or four-letter code ("engl"), ignoring case; null when unknown.
     */
    public static Language fromName(String name) {
        for (Language language : values()) {
            // A null name matches nothing, so fromName(null) returns null, as does "French";
            // "ARAB" gives Arabic.
            if (language.name().equalsIgnoreCase(name) || language.code.equalsIgnoreCase(name))
                return language;
        }
        return null;
    }
}

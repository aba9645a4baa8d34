/*
 * A checked exception whose message is the error's enum name, for example "SDC_READ_ERROR";
 * getError returns the enum value itself for callers to branch on.
 */
package com.evrivo.core;

/**
 * Failure to open a dictionary base, carrying the engine's error code.
 */
public class SDCExeption extends Exception {

    /**
     * Result of opening a base: SDC_OTHER_ERROR means the base is missing or its storage is not
     * available.
     */
    public enum SDCError {
        SDC_OK, SDC_OTHER_ERROR, SDC_READ_ERROR, SDC_FORMAT_ERROR
    }

    private final SDCError error;

    public SDCExeption(SDCError error) {
        super(error.name());
        this.error = error;
    }

    public final SDCError getError() {
        return error;
    }
}

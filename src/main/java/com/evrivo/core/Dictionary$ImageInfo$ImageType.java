package com.evrivo.core;

/**
 * Picture formats the app can size.
 */
public enum Dictionary$ImageInfo$ImageType {
    PNG, GIF, UNKNOWN
}

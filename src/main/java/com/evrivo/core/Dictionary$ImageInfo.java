package com.evrivo.core;

/**
 * Format and size of a picture of the base, read from its header.
 */
public class Dictionary$ImageInfo {

    public final Dictionary$ImageInfo$ImageType type;
    public final int width;
    public final int height;

    Dictionary$ImageInfo(byte[] data) {
        Dictionary$ImageInfo$ImageType t = Dictionary$ImageInfo$ImageType.UNKNOWN;
        int w = 0, h = 0;
        if (data != null && data.length >= 24 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            // PNG: IHDR holds big-endian width and height at offsets 16 and 20.
            t = Dictionary$ImageInfo$ImageType.PNG;
            w = ((data[16] & 0xff) << 24) | ((data[17] & 0xff) << 16) | ((data[18] & 0xff) << 8) | (data[19] & 0xff);
            h = ((data[20] & 0xff) << 24) | ((data[21] & 0xff) << 16) | ((data[22] & 0xff) << 8) | (data[23] & 0xff);
        } else if (data != null && data.length >= 10 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            // GIF: little-endian width and height at offsets 6 and 8.
            t = Dictionary$ImageInfo$ImageType.GIF;
            w = (data[6] & 0xff) | ((data[7] & 0xff) << 8);
            h = (data[8] & 0xff) | ((data[9] & 0xff) << 8);
        }
        type = t;
        width = w;
        height = h;
    }
}

/*
 * Plain field holder filled elsewhere in the package; fileNames has room for two names.
 */
package com.evrivo.core.loadbase;

/**
 * Figures shown by one progress notification.
 */
class ProgressState {
    int id;
    String packageName;
    String title;
    long currentBytes;
    long totalBytes;
    int fileCount;
    String[] fileNames = new String[2];
}

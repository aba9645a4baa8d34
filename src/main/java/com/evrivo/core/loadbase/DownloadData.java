/*
 * Parcelable value object for the service intent; all fields are filled by the constructor,
 * including when unparcelled.
 */
package com.evrivo.core.loadbase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file to download: where it comes from, where it goes and how big it is declared to be.
 * Passed to BaseLoaderService in the "data" list of its intent.
 */
public class DownloadData implements Parcelable {
    public String url;
    /**
     * path is the folder; DownloadThread creates it and puts the file inside under fileName.
     */
    public String path;
    public String fileName;
    public String title;
    public long size;

    public static final Parcelable.Creator<DownloadData> CREATOR = new Parcelable.Creator<DownloadData>() {
        @Override
        public DownloadData createFromParcel(Parcel in) {
            // Reads the fields in the exact order writeToParcel writes them: url, path, fileName,
            // title, size; changing one order without the other scrambles the fields.
            return new DownloadData(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }
    };

    public DownloadData(String url, String path, String fileName, String title, long size) {
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.title = title;
        this.size = size;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(path);
        out.writeString(fileName);
        out.writeString(title);
        out.writeLong(size);
    }
}

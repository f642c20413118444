package com.jalnetec.religi.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Song record passed between the downloader service and its clients through Intent extras, and
 * stored through Mp3Dao.
 */
public class DataMp3 implements Parcelable {
    private String title;
    private String path;

    public void setTrackId(Integer trackId) {
        this.trackId = trackId;
    }

    private Integer trackId;
    private String url;
    private String length;
    private String size;
    private String format;
    private String server;
    private int bookmarkState = 0;
    private int downloadState = 0;

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    private String modifiedTime;
    private String fileName;
    public void setUrl(String url) {
        this.url = url;
    }

    public void setBookmarkState(int bookmarkState) {
        this.bookmarkState = bookmarkState;
    }

    public int getBookmarkState() {
        return bookmarkState;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLength() {
        return length;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Integer getTrackId() {
        return trackId;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    private String description;

    /**
     * The file name that the item's metadata gives.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * d1 followed by dir, the host and folder of the item's files.
     */
    public String getServer() {
        return server;
    }

    /**
     * The player plays the path, so a track that is not downloaded streams from here.
     */
    public void setStreamUrl(String streamUrl) {
        this.path = streamUrl;
    }

    /**
     * The database keys a track on its url, which the downloader also fetches.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.url = downloadUrl;
    }

    public String getDownloadPath() {
        return path;
    }

    public void setNumber(int number) {
        this.trackId = number;
    }

    public void setDisplayTitle(String displayTitle) {
        this.title = displayTitle;
    }

    public String getDisplayTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The adapter tells an ad row by its title; its file name is empty, so no search matches it.
     */
    public void setItemType(String itemType) {
        this.title = itemType;
        this.fileName = "";
    }

    public DataMp3()
    {

    }
    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    public DataMp3(Parcel parcel)
    {
        // Only title, path, bookmarkState, trackId, length and url travel through a parcel; size,
        // format, server, modifiedTime, fileName and downloadState come back as defaults.
        this.title = parcel.readString();
        this.path = parcel.readString();
        this.bookmarkState = parcel.readInt();
        this.trackId = parcel.readInt();
        this.length = parcel.readString();
        this.url = parcel.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeInt(this.bookmarkState);
        // Auto-unboxing the Integer trackId throws NullPointerException when it is null: the
        // database and the track list (setNumber) set it.
        dest.writeInt(this.trackId);
        dest.writeString(this.length);
        dest.writeString(this.url);
    }

    /**
     * The raw Creator returns Object, so these helpers give the typed DataMp3 instance and array
     * that unparcelling expects.
     */
    public static final Parcelable.Creator<DataMp3>CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createDataMp3(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newDataMp3Array(size);
        }

        private DataMp3 createDataMp3(Parcel parcel)
        {
            return new DataMp3(parcel);
        }

        public DataMp3[] newDataMp3Array(int size) {
            return new DataMp3[size];
        }
    };
}

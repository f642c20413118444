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
    private String artist;
    private String album;
    private String imageUrl;
    private String lyricsUrl;
    private int playCount = 0;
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

    private String author;
    private String coverUrl;
    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getTrackId() {
        return trackId;
    }

    public void setLyricsUrl(String lyricsUrl)
    {
        this.lyricsUrl = lyricsUrl;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    private String description;

    /**
     * The file name, which parseMp3List keeps in coverUrl.
     */
    public String getFileName() {
        return coverUrl;
    }

    /**
     * d1 followed by dir, which parseMp3List keeps in lyricsUrl.
     */
    public String getServer() {
        return lyricsUrl;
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
        this.coverUrl = "";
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
        // Only title, path, playCount, trackId, artist and url travel through a parcel; album,
        // image, lyrics, author, cover and downloadState come back as defaults.
        this.title = parcel.readString();
        this.path = parcel.readString();
        this.playCount = parcel.readInt();
        this.trackId = parcel.readInt();
        this.artist = parcel.readString();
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
        dest.writeInt(this.playCount);
        // Auto-unboxing the Integer trackId throws NullPointerException when it is null: the
        // database and the track list (setNumber) set it.
        dest.writeInt(this.trackId);
        dest.writeString(this.artist);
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

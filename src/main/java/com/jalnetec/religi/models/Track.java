/*
 * Carries one track's descriptive fields and locations between Android components as a Parcelable.
 * The Parcel constructor reads back exactly the sequence that writeToParcel writes, so the two
 * must change together. Only setters are shown, and the fields are filled one by one after the
 * empty constructor.
 */
package com.jalnetec.religi.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {
    private String title;
    private String artist;
    private String album;
    private String url;
    private String imageUrl;
    private String lyricsUrl;
    private String localPath;
    private int trackNumber = 0;
    private int playCount = 0;
    private String description;
    private int duration;


    /**
     * Boxed Boolean defaulting to false. Like playCount, it does not travel through a parcel, so a
     * parceled copy comes back with false and 0.
     */
    private Boolean favorite =  false;

    public void setDescription(String description)
    {
        this.description = description;
    }
    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public Track()
    {

    }

    public Track(Parcel parcel)
    {
        // Reads in writeToParcel's order: six strings, then trackNumber and duration, then
        // localPath and description. Swapping any two reads would shift every later value into the
        // wrong field.
        this.title = parcel.readString();
        this.artist = parcel.readString();
        this.album = parcel.readString();
        this.url = parcel.readString();
        this.imageUrl = parcel.readString();
        this.lyricsUrl = parcel.readString();
        this.trackNumber = parcel.readInt();
        this.duration = parcel.readInt();
        this.localPath = parcel.readString();
        this.description = parcel.readString();
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeString(this.lyricsUrl);
        dest.writeInt(this.trackNumber);
        dest.writeInt(this.duration);
        dest.writeString(this.localPath);
        dest.writeString(this.description);
    }

    /**
     * A raw Creator, so its methods return Object and Object[]. newArray still builds a Track[] so
     * the platform can fill a typed array.
     */
    public static final Parcelable.Creator<Track>CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createTrack(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newTrackArray(size);
        }

        private Track createTrack(Parcel parcel)
        {
            return new Track(parcel);
        }

        public Track[] newTrackArray(int size) {
            return new Track[size];
        }
    };
}

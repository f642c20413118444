/*
 * Shared key strings for Bundle and Intent extras, plus the charset name FeedDownloadTask uses to
 * decode the feed response.
 */
package com.jalnetec.religi.config;

public class Constants {
    public static String TRACKS_EXTRA = "TRACKS_KEY";
    public static String INDEX_EXTRA = "INDEX_KEY";
    /**
     * ContentFragment reads its HTML text from its arguments under this key.
     */
    public static String CONTENT_EXTRA = "CONTENT_KEY";
    /**
     * FeedTrackFragment reads its parcelable track list from its arguments under this key.
     */
    public static String FEED_EXTRA = "FEED_KEY";

    public static String CHARSET_UTF8 = "utf-8";
}

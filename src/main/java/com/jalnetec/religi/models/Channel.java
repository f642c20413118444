package com.jalnetec.religi.models;

/**
 * One channel of res/raw/channel.xml: its title and, in url, its archive.org item identifier.
 */
public class Channel {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

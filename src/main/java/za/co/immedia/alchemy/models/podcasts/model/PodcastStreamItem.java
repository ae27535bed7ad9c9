/*
 * Adds title, author, length and a playback location to the inherited Stream, through plain
 * getters and setters that do no checks. Which use hlsUrl has depends on the inherited type value.
 */
package za.co.immedia.alchemy.models.podcasts.model;

import za.co.immedia.alchemy.rewind.model.Stream;

/**
 * A stream built in the app for an on-demand item or an advert: its type is "HLS" (streamed from
 * hlsUrl), "Local" (hlsUrl holds the downloaded file's path) or "Advert". Length in seconds.
 */
public class PodcastStreamItem extends Stream {

    private String title;
    private String author;
    /**
     * The length is text, so a caller must parse it. For example, "90" means a minute and a half.
     */
    private String length;
    /**
     * For the "Local" type this is a file path, so it cannot be assumed to be a URL.
     */
    private String hlsUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }
}

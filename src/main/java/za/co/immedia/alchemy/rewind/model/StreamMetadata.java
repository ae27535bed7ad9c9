/*
 * A mutable pair of strings, title and artist; both start null, and nothing here checks or trims
 * them.
 */
package za.co.immedia.alchemy.rewind.model;

/** What a stream is playing. */
public class StreamMetadata {

    private String title;
    private String artist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}

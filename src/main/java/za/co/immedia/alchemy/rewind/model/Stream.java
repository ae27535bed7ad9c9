/*
 * A mutable model of one stream of a live station, filled by deserialization and editable through
 * its setters. Every field starts null, and nothing here checks a value.
 */
package za.co.immedia.alchemy.rewind.model;

import java.util.List;

/** One stream of a live station: type "Advert" for a pre-roll, "ICE" for the live audio. Duration in seconds. */
public class Stream {

    private String id;
    private String referenceId;
    /**
     * Compared by callers as plain text; nothing here limits it to the known values.
     */
    private String type;
    private String url;
    /**
     * The type is Integer rather than int, so a stream without a duration stays null instead of 0,
     * and callers must check for null before unboxing.
     */
    private Integer duration;
    /**
     * Null when the response has no list; nothing here replaces that with an empty one.
     */
    private List<String> externalImpressionUrls;
    /**
     * Null when the stream carries no title or artist.
     */
    private StreamMetadata metadata;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public List<String> getExternalImpressionUrls() {
        return externalImpressionUrls;
    }

    public void setExternalImpressionUrls(List<String> externalImpressionUrls) {
        this.externalImpressionUrls = externalImpressionUrls;
    }

    public StreamMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(StreamMetadata metadata) {
        this.metadata = metadata;
    }
}

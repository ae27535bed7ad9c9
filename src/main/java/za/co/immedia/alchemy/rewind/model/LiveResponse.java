/*
 * A read-only model filled by deserialization; with getters only, id, name and streams stay null
 * unless the JSON supplies them.
 */
package za.co.immedia.alchemy.rewind.model;

import java.util.List;

/** A live station: its streams in play order (a pre-roll advert first, when there is one). */
public class LiveResponse {

    private String id;
    private String name;
    private List<Stream> streams;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Stream> getStreams() {
        return streams;
    }
}

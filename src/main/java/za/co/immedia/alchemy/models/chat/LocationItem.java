/*
 * Coordinates are boxed Doubles, so a missing lat or lng reads as null rather than 0.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;

/** A place shared in a chat (sent as JSON in a "location" attachment). */
public class LocationItem implements Serializable {

    public String address;
    public Double lat;
    public Double lng;
}

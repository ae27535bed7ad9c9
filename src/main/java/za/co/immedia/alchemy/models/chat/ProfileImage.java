/*
 * Four URL strings for the same picture, any of which may be null.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;

/** A profile picture in its sizes. */
public class ProfileImage implements Serializable {

    public String thumbnail;
    public String medium;
    public String large;
    public String original;
}

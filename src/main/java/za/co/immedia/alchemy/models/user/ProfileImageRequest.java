/*
 * Holds a path to the file, not its bytes, with its MIME type.
 */
package za.co.immedia.alchemy.models.user;

/** A new profile picture: a local file and its MIME type. */
public class ProfileImageRequest {

    public String contentType;
    public String file;
}

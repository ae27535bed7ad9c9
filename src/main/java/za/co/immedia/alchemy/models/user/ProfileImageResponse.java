/*
 * Returned by putProfileImage with the picture's new URL.
 */
package za.co.immedia.alchemy.models.user;

/** Where the server keeps the profile picture. */
public class ProfileImageResponse {

    public String profileImageUrl;
}

/*
 * Returned by getChatUserProfile. profileKeys lists the user's field values.
 */
package za.co.immedia.alchemy.models.user;

import java.util.List;

/** A chat user's public profile. */
public class ChatUserProfile {

    public String id;
    public String fullName;
    public String profileImageUrl;
    public List<ProfileKey> profileKeys;
}

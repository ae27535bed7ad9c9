/*
 * Inherits every UserResponse field and adds the profile field values as ProfileKey items.
 */
package za.co.immedia.alchemy.models.user;

import java.util.List;

/** A newly created account: its profile, and the values of its profile fields. */
public class UserWithProfileKeysResponse extends UserResponse {

    public List<ProfileKey> profileKeys;
}

/*
 * Carries account details, credentials and a loginProvider in one body, together with the profile
 * field items and their values.
 */
package za.co.immedia.alchemy.models.user;

import java.util.List;

/** A new account, with the values of the tenant's profile fields. */
public class UserRequestWithProfileFields {

    public String fullName;
    public String email;
    public String phoneNumberPrefix;
    public String phoneNumber;
    public String username;
    public String password;
    public String loginProvider;
    public List<ProfileFieldItem> profileFields;
}

/*
 * The body of putUserMe. The number and its country prefix are separate fields.
 */
package za.co.immedia.alchemy.models.user;

/** Changes to the signed-in user's profile; null fields are left as they are. */
public class UserRequest {

    public String fullName;
    public String email;
    public String phoneNumber;
    public String phoneNumberPrefix;
}

/*
 * exists is primitive and reads false when the field is missing.
 */
package za.co.immedia.alchemy.models.user;

/** Whether an account exists for an identity. */
public class UserExistsResponse {

    public boolean exists;
    public String userId;
    public String loginProvider;
}

/*
 * Returned by getUserMe and putUserMe. Most flags and counts are boxed, so each can be null when
 * the server omits it, rather than defaulting to false or 0.
 */
package za.co.immedia.alchemy.models.user;

/** The signed-in user's profile. */
public class UserResponse {

    public String id;
    public String email;
    public String fullName;
    public String phoneNumber;
    public String phoneNumberPrefix;
    public String profileImageUrl;
    public String userState;
    public Boolean phoneNumberConfirmed;
    public Boolean emailVerified;
    public Integer allowedNumberOfDevices;
    public Boolean isDeviceVerified;
    public Boolean isUserCompliantWithDeviceCountLimits;
    public Integer numberOfDevices;
    public Boolean trusted;
}

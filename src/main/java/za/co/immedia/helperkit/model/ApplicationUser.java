/*
 * Keeps the OAuth tokens and profile as public fields so JSON maps onto them by name; AppHelper
 * reads it back and treats a non-empty accessToken as signed in.
 */
package za.co.immedia.helperkit.model;

/**
 * The signed-in user, kept as JSON in the settings (SettingsHelper). It starts with the tokens of a
 * sign-in and is then filled in from the server's profile.
 */
public class ApplicationUser {

    public String accessToken;
    public String refreshToken;
    public long expiresIn;

    public String id;
    public String email;
    public String fullName;
    public String phoneNumber;
    /**
     * Profile flags and counts are boxed, so a value missing from the JSON stays null rather than
     * reading as false or 0.
     */
    public Boolean phoneNumberConfirmed;
    public Boolean emailVerified;
    public Boolean isEmailVerified;
    public String countryCode;
    public String profileImageUrl;
    public String userState;
    public Integer allowedNumberOfDevices;
    public Boolean isDeviceVerified;
    public Boolean isUserCompliantWithDeviceCountLimits;
    public Integer numberOfDevices;
    public Boolean trusted;
    public String loginProvider;

    public ApplicationUser() {
    }

    /**
     * Takes the three values an AccessTokenResponse carries and leaves every profile field null.
     */
    public ApplicationUser(String accessToken, String refreshToken, long expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }
}

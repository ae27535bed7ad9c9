/*
 * Receives the token endpoint's JSON; SerializedName maps its snake_case keys onto the camelCase
 * fields.
 */
package za.co.immedia.helperkit.model;

import com.google.gson.annotations.SerializedName;

/** The OAuth token answer of the token endpoint (password and refresh_token grants). */
public class AccessTokenResponse {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    /** Lifetime of the access token, in seconds. */
    @SerializedName("expires_in")
    public long expiresIn;
}

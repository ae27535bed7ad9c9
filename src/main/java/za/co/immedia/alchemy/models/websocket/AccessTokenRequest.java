/*
 * A single public field, set once through the constructor.
 */
package za.co.immedia.alchemy.models.websocket;

/** The first WebSocket message: the signed-in user's access token. */
public class AccessTokenRequest {

    public String accessToken;

    public AccessTokenRequest(String accessToken) {
        this.accessToken = accessToken;
    }
}

/*
 * Both methods post form-encoded fields to the same /token route and parse an AccessTokenResponse.
 * The caller supplies grant_type, so the grant the server runs follows that value rather than the
 * method chosen.
 */
package za.co.immedia.alchemy.network.interfaces;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;
import za.co.immedia.helperkit.model.AccessTokenResponse;

/** The OAuth token endpoint: the password grant (the one-time PIN is the password) and the refresh_token grant. */
public interface TokenApi {

    @FormUrlEncoded
    @POST("/token")
    Observable<AccessTokenResponse> oauthToken(@Field("grant_type") String grantType, @Field("provider") String provider,
                                               @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("/token")
    Observable<AccessTokenResponse> refreshToken(@Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);
}

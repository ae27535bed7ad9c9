/*
 * Declares HTTP routes that Retrofit turns into calls, each returning an RxJava Observable that
 * emits the parsed answer or an error. Every route starts with the tenant id as its first path
 * segment. The interface keeps no state and needs no order of calls.
 */
package za.co.immedia.alchemy.network.interfaces;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;
import za.co.immedia.alchemy.models.OtpToken;
import za.co.immedia.alchemy.models.SupportCategories;
import za.co.immedia.alchemy.models.SupportRequest;
import za.co.immedia.alchemy.models.chat.ChatCampaign;
import za.co.immedia.alchemy.models.chat.chatgroup1_7.ChatGroup;
import za.co.immedia.alchemy.models.user.UserExistsResponse;
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields;
import za.co.immedia.alchemy.models.user.UserWithProfileKeysResponse;

/** Calls made before anyone signs in: sign-up, one-time PINs, support. */
public interface AlchemyGateway {

    @POST("/{tenant}/users")
    Observable<UserWithProfileKeysResponse> postUser(@Path("tenant") String tenantId, @Body UserRequestWithProfileFields body);

    @GET("/{tenant}/users/exists")
    Observable<UserExistsResponse> getUserExists(@Path("tenant") String tenantId, @Query("identity") String identity);

    /**
     * Same route as the overload above, with uid and provider sent as two more query parameters
     * next to identity. Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/{tenant}/users/exists")
    Observable<UserExistsResponse> getUserExists(@Path("tenant") String tenantId, @Query("identity") String identity,
                                                 @Query("uid") String uid, @Query("provider") String provider);

    /**
     * Yields the raw Response instead of a parsed model, so the caller reads the status and body
     * itself.
     */
    @POST("/{tenant}/otp")
    Observable<Response> requestOtp(@Path("tenant") String tenantId, @Body OtpToken otpToken);

    @GET("/{tenant}/chatgroups")
    Observable<List<ChatGroup>> getChatGroups(@Path("tenant") String tenantId);

    @GET("/{tenant}/chat/campaigns")
    Observable<ChatCampaign> getChatCampaigns(@Path("tenant") String tenantId);

    /**
     * The answer is parsed back into the same SupportRequest type that was posted.
     */
    @POST("/{tenant}/support")
    Observable<SupportRequest> requestSupport(@Path("tenant") String tenantId, @Body SupportRequest supportRequest);

    @GET("/{tenant}/support/categories")
    Observable<List<SupportCategories>> getSupportCategories(@Path("tenant") String tenantId);
}

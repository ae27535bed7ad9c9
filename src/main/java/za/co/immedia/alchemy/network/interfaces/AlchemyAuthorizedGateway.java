/*
 * A Retrofit 1 interface whose methods each map to one HTTP call under a per-tenant root. Every
 * path begins with {tenant}, filled from the tenantId argument, and Retrofit URL-encodes path
 * values. Every call returns an RxJava Observable, which makes its request when subscribed. The
 * calls fall into groups: profile, chat messages and groups, push devices, panic alerts and
 * business likes, and moderation. Bodies are the model classes, serialized by the rest adapter's
 * converter. The exceptions are the form-encoded calls, whose @Field values go as form fields, and
 * the multipart uploads. Calls whose reply is not read into a model return the raw Response.
 */
package za.co.immedia.alchemy.network.interfaces;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;
import rx.Observable;
import za.co.immedia.alchemy.models.OtpToken;
import za.co.immedia.alchemy.models.alert.GroupAlertResponse;
import za.co.immedia.alchemy.models.chat.ChatAttachmentResponse;
import za.co.immedia.alchemy.models.chat.ChatItemResponse;
import za.co.immedia.alchemy.models.chat.ChatsResponse;
import za.co.immedia.alchemy.models.chat.Reaction;
import za.co.immedia.alchemy.models.chat.SendChatRequest;
import za.co.immedia.alchemy.models.contentmoderation.BlockedUserResponse;
import za.co.immedia.alchemy.models.contentmoderation.BlockedUsers;
import za.co.immedia.alchemy.models.contentmoderation.ReportCategories;
import za.co.immedia.alchemy.models.contentmoderation.ReportContentBody;
import za.co.immedia.alchemy.models.contentmoderation.ReportContentResponse;
import za.co.immedia.alchemy.models.contentmoderation.ReportUserBody;
import za.co.immedia.alchemy.models.contentmoderation.ReportedContent;
import za.co.immedia.alchemy.models.contentmoderation.ReportedUser;
import za.co.immedia.alchemy.models.contentmoderation.ReportedUsersResponse;
import za.co.immedia.alchemy.models.devices.DeviceCreateRequest;
import za.co.immedia.alchemy.models.devices.DeviceIdResponse;
import za.co.immedia.alchemy.models.devices.DeviceResponse;
import za.co.immedia.alchemy.models.devices.DeviceUpdateRequest;
import za.co.immedia.alchemy.models.devices.DeviceValidResponse;
import za.co.immedia.alchemy.models.user.ChatUserProfile;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.alchemy.models.user.ProfileImageResponse;
import za.co.immedia.alchemy.models.user.UserRequest;
import za.co.immedia.alchemy.models.user.UserResponse;
import za.co.immedia.alchemy.ui.services.models.LikeResponse;

/** Calls for the signed-in user: its client sends the user's access token (Authorization: Bearer). */
public interface AlchemyAuthorizedGateway {

    // profile

    @FormUrlEncoded
    @POST("/{tenant}/users/me/phone/confirm")
    Observable<Boolean> submitOtpConfirmPhone(@Path("tenant") String tenantId, @Field("otp") String otp);

    /**
     * Deletes the signed-in account. appVersion goes as a query parameter, and the raw Response
     * comes back since no model is read from it.
     */
    @DELETE("/{tenant}/users/me")
    Observable<Response> deleteUserMe(@Path("tenant") String tenantId, @Query("appVersion") String appVersion);

    /**
     * Step one of confirming a phone number: asks for an SMS PIN for the OtpToken's identity. The
     * PIN the user then enters goes to submitOtpConfirmPhone above as the form field otp, which
     * answers with a Boolean.
     */
    @POST("/{tenant}/users/me/phone/otp")
    Observable<Response> requestOtpConfirmPhone(@Path("tenant") String tenantId, @Body OtpToken otpToken);

    /**
     * Reads another chat user's public profile, with the user id as a path segment.
     */
    @GET("/{tenant}/chat/users/{userId}")
    Observable<ChatUserProfile> getChatUserProfile(@Path("tenant") String tenantId, @Path("userId") String userId);

    /**
     * Fetches the signed-in user and reports this device in the same call. Device id, device name,
     * push registration id and app version go as query parameters, and Retrofit leaves a null one
     * out of the URL.
     */
    @GET("/{tenant}/users/me")
    Observable<UserResponse> getUserMe(@Path("tenant") String tenantId, @Query("deviceId") String deviceId, @Query("deviceName") String deviceName,
                                       @Query("registrationId") String registrationId, @Query("appVersion") String appVersion);

    /**
     * Asks for the email verification to be sent again. body is posted as the request body.
     */
    @POST("/{tenant}/users/me/email/resend")
    Observable<Response> resendEmailVerification(@Path("tenant") String tenantId, @Body String body);

    /**
     * Asks for the device verification to be sent again, for the device named by deviceId and
     * deviceName in the query.
     */
    @POST("/{tenant}/users/me/device/resend")
    Observable<Response> resendDeviceVerification(@Path("tenant") String tenantId, @Query("deviceId") String deviceId,
                                                  @Query("deviceName") String deviceName, @Body String body);

    /**
     * Updates name, email and phone from a UserRequest, and returns the profile as the server then
     * holds it.
     */
    @PUT("/{tenant}/users/me")
    Observable<UserResponse> putUserMe(@Path("tenant") String tenantId, @Body UserRequest userRequest);

    /**
     * Lists the tenant's profile fields with the user's values. putProfileFields below sends the
     * edited list back and returns it as stored.
     */
    @GET("/{tenant}/users/me/fields")
    Observable<List<ProfileFieldItem>> getProfileFields(@Path("tenant") String tenantId);

    @PUT("/{tenant}/users/me/fields")
    Observable<List<ProfileFieldItem>> putProfileFields(@Path("tenant") String tenantId, @Body List<ProfileFieldItem> profileFieldItems);

    /**
     * Uploads a new picture as a multipart body and returns its URL. It uses PUT, unlike the POST
     * used for chat attachments.
     */
    @PUT("/{tenant}/users/me/image")
    Observable<ProfileImageResponse> putProfileImage(@Path("tenant") String tenantId, @Body MultipartTypedOutput image);

    // chats

    @POST("/{tenant}/chats")
    Observable<ChatItemResponse> postChat(@Path("tenant") String tenantId, @Body SendChatRequest request);

    /**
     * Uploads a vCard without a file. The JSON text and its MIME and content types go as form
     * fields, matching ChatAttachmentRequest's jsonString, jsonMimeType and contentType.
     */
    @FormUrlEncoded
    @POST("/{tenant}/chats/attachments/vcard")
    Observable<ChatAttachmentResponse> postVCardChatAttachment(@Path("tenant") String tenantId, @Field("json") String json,
                                                               @Field("mimeType") String mimeType, @Field("contentType") String contentType);

    /**
     * Uploads a file attachment as multipart, such as the body
     * ChatAttachmentRequest.getMultiPartTypedOutput builds with its single "file" part.
     */
    @POST("/{tenant}/chats/attachments")
    Observable<ChatAttachmentResponse> postChatAttachment(@Path("tenant") String tenantId, @Body MultipartTypedOutput attachment);

    /**
     * Pages through one group's messages by page number. pageSize sets how many per page, and
     * lowerLimit goes as true or false.
     */
    @GET("/{tenant}/chatgroups/{groupId}/chats")
    Observable<ChatsResponse> getChatsByPage(@Path("tenant") String tenantId, @Path("groupId") String groupId, @Query("page") int page,
                                             @Query("lowerLimit") boolean lowerLimit, @Query("pageSize") int pageSize);

    /**
     * Fetches changes across all groups since a timestamp, in pages. The reply also carries
     * deleted message and group ids, so a local copy can drop them.
     */
    @GET("/{tenant}/chats/changes")
    Observable<ChatsResponse> getChatsChanges(@Path("tenant") String tenantId, @Query("timestamp") String timeStamp, @Query("page") int page,
                                              @Query("pageSize") int pageSize);

    /**
     * Reads a message's thread from a timestamp. getChatsThreadByPage below uses the same path but
     * pages by number, so the two differ only in the query they send.
     */
    @GET("/{tenant}/chatgroups/{groupId}/chats/{chatId}/thread")
    Observable<ChatsResponse> getChatsThread(@Path("tenant") String tenantId, @Path("groupId") String groupId, @Path("chatId") String chatId,
                                             @Query("timestamp") String timestamp, @Query("lowerLimit") boolean lowerLimit, @Query("pageSize") int pageSize);

    @GET("/{tenant}/chatgroups/{groupId}/chats/{chatId}/thread")
    Observable<ChatsResponse> getChatsThreadByPage(@Path("tenant") String tenantId, @Path("groupId") String groupId, @Path("chatId") String chatId,
                                                   @Query("page") int page, @Query("lowerLimit") boolean lowerLimit, @Query("pageSize") int pageSize);

    /**
     * Deletes a message and returns it as the server then holds it, rather than an empty reply.
     */
    @DELETE("/{tenant}/chats/{chatId}")
    Observable<ChatItemResponse> deleteMessage(@Path("tenant") String tenantId, @Path("chatId") String chatId);

    /**
     * The same call pins (isPinned true) and unpins (false). The message comes back with its new
     * state.
     */
    @POST("/{tenant}/chats/{chatId}/pin")
    Observable<ChatItemResponse> pinMessage(@Path("tenant") String tenantId, @Path("chatId") String chatId, @Query("isPinned") boolean isPinned,
                                            @Body Object body);

    /**
     * Locks (true) or unlocks (false) a message, in the same way as pinMessage.
     */
    @POST("/{tenant}/chats/{chatId}/lock")
    Observable<ChatItemResponse> lockMessage(@Path("tenant") String tenantId, @Path("chatId") String chatId, @Query("isLocked") boolean isLocked,
                                             @Body Object body);

    /**
     * Adds the signed-in user's reaction, sent as a Reaction carrying the reaction text. The
     * updated message comes back with its reactionList.
     */
    @POST("/{tenant}/chats/{chatId}/reactions")
    Observable<ChatItemResponse> sendReaction(@Path("tenant") String tenantId, @Path("chatId") String chatId, @Body Reaction reaction);

    /** Takes back the signed-in user's reaction to the message with this id. */
    @DELETE("/{tenant}/reactions/{chatId}")
    Observable<ChatItemResponse> deleteReaction(@Path("tenant") String tenantId, @Path("chatId") String chatId);

    /**
     * Joins every group in the id list in one call. The reply holds one GroupAlertResponse per
     * group, whose joined flag gives that group's outcome.
     */
    @POST("/{tenant}/groups/join")
    Observable<List<GroupAlertResponse>> joinToBulkGroups(@Path("tenant") String tenantId, @Body ArrayList<String> groupIds);

    /**
     * Leaves the listed groups, answering per group in the same way as the join call.
     */
    @POST("/{tenant}/groups/leave")
    Observable<List<GroupAlertResponse>> leaveToBulkGroups(@Path("tenant") String tenantId, @Body ArrayList<String> groupIds);

    // devices

    @GET("/{tenant}/users/me/devices")
    Observable<List<DeviceResponse>> getUserDevices(@Path("tenant") String tenantId);

    /**
     * Removes one of the account's devices. The path takes a device id, while deleteDevice below
     * takes a push registration id.
     */
    @DELETE("/{tenant}/users/me/devices/{deviceId}")
    Observable<Response> deleteUserDevice(@Path("tenant") String tenantId, @Path("deviceId") String deviceId);

    /**
     * Registers for push and returns the new registrationId, which updateDevice, deleteDevice and
     * isDeviceValid take afterwards.
     */
    @POST("/{tenant}/devices")
    Observable<DeviceIdResponse> createDevice(@Path("tenant") String tenantId, @Body DeviceCreateRequest request);

    /**
     * Sends changed device details, such as a new push token, for the registration named in the
     * request body rather than the path.
     */
    @PUT("/{tenant}/devices")
    Observable<DeviceIdResponse> updateDevice(@Path("tenant") String tenantId, @Body DeviceUpdateRequest request);

    /**
     * Removes a push registration by the id that createDevice returned.
     */
    @DELETE("/{tenant}/devices/{registrationId}")
    Observable<Response> deleteDevice(@Path("tenant") String tenantId, @Path("registrationId") String registrationId);

    /**
     * Asks about a stored registrationId. The reply's valid reads false if the field is absent.
     */
    @GET("/{tenant}/devices/{registrationId}/valid")
    Observable<DeviceValidResponse> isDeviceValid(@Path("tenant") String tenantId, @Path("registrationId") String registrationId);

    // panic alert, business directory

    @POST("/{tenant}/panic")
    Observable<Response> sendPanicAlert(@Path("tenant") String tenantId, @Body String body);

    /**
     * Cancels the alert raised by sendPanicAlert above. That call, this one and getPanicAlert
     * share one path and differ only in HTTP method.
     */
    @DELETE("/{tenant}/panic")
    Observable<Response> deletePanicAlert(@Path("tenant") String tenantId);

    /**
     * Reads the alert state as a map of names to Booleans, parsed into Gson's LinkedTreeMap rather
     * than a model class.
     */
    @GET("/{tenant}/panic")
    Observable<LinkedTreeMap<String, Boolean>> getPanicAlert(@Path("tenant") String tenantId);

    /**
     * Likes a business. unlikeBusiness below is the matching call, and both return a LikeResponse.
     */
    @POST("/{tenant}/businesses/{id}/like")
    Observable<LikeResponse> likeBusiness(@Path("tenant") String tenantId, @Path("id") String id, @Body String body);

    @POST("/{tenant}/businesses/{id}/unlike")
    Observable<LikeResponse> unlikeBusiness(@Path("tenant") String tenantId, @Path("id") String id, @Body String body);

    // moderation

    @GET("/{tenant}/moderation/blocked")
    Observable<BlockedUserResponse> getBlockedUsers(@Path("tenant") String tenantId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Pages through the users the signed-in user reported. Like getBlockedUsers above, it takes
     * page and limit instead of pageSize.
     */
    @GET("/{tenant}/moderation/reported-users")
    Observable<ReportedUsersResponse> getReportedUsers(@Path("tenant") String tenantId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Unblocks a user; blockUser below posts to the same path. The reply is read as okhttp3's
     * ResponseBody, not as retrofit's Response.
     */
    @DELETE("/{tenant}/moderation/blocked/{userId}")
    Observable<ResponseBody> unblockUser(@Path("tenant") String tenantId, @Path("userId") String userId);

    /**
     * Blocks the user with this id and returns the stored block record.
     */
    @POST("/{tenant}/moderation/blocked/{userId}")
    Observable<BlockedUsers> blockUser(@Path("tenant") String tenantId, @Path("userId") String userId, @Body String body);

    /**
     * Lists the report reasons whose ids go into a report's categoryIds.
     */
    @GET("/{tenant}/moderation/categories")
    Observable<List<ReportCategories>> getReportCategories(@Path("tenant") String tenantId);

    /**
     * Pages through the user's safety reports, with page and an int user value as query
     * parameters.
     */
    @GET("/{tenant}/moderation/reports")
    Observable<ReportContentResponse> getSafetyReport(@Path("tenant") String tenantId, @Query("page") int page, @Query("user") int user);

    /**
     * Files a report of a message, by its chatId, and returns the stored report.
     */
    @POST("/{tenant}/moderation/content")
    Observable<ReportedContent> reportContent(@Path("tenant") String tenantId, @Body ReportContentBody body);

    /**
     * Files a report of a user and returns it as stored.
     */
    @POST("/{tenant}/moderation/users")
    Observable<ReportedUser> reportUser(@Path("tenant") String tenantId, @Body ReportUserBody body);
}

/*
 * Wraps four injected gateway interfaces and a token API behind one injectable class, so that
 * callers pass only request data and get back RxJava Observables. Every method makes exactly one
 * gateway call. All calls except the two token calls get the tenant id, which is read from
 * resources once in the constructor. Some calls also get the device id and name, the fixed app
 * version, or a page size from resources. The class keeps no mutable state: all fields are final
 * and set in the constructor, and each method builds its request fresh from its arguments.
 */
package za.co.immedia.alchemy.network;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;

import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

import rx.Observable;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.models.OtpToken;
import za.co.immedia.alchemy.models.SupportCategories;
import za.co.immedia.alchemy.models.SupportRequest;
import za.co.immedia.alchemy.models.alert.GroupAlertResponse;
import za.co.immedia.alchemy.models.chat.ChatAttachmentRequest;
import za.co.immedia.alchemy.models.chat.ChatAttachmentResponse;
import za.co.immedia.alchemy.models.chat.ChatCampaign;
import za.co.immedia.alchemy.models.chat.ChatItemResponse;
import za.co.immedia.alchemy.models.chat.ChatsResponse;
import za.co.immedia.alchemy.models.chat.Reaction;
import za.co.immedia.alchemy.models.chat.SendChatRequest;
import za.co.immedia.alchemy.models.chat.chatgroup1_7.ChatGroup;
import za.co.immedia.alchemy.models.competitions.CompetitionItemsResponse;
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
import za.co.immedia.alchemy.models.dialboard.DialBoardItem;
import za.co.immedia.alchemy.models.user.ChatUserProfile;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.alchemy.models.user.ProfileImageRequest;
import za.co.immedia.alchemy.models.user.ProfileImageResponse;
import za.co.immedia.alchemy.models.user.UserExistsResponse;
import za.co.immedia.alchemy.models.user.UserRequest;
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields;
import za.co.immedia.alchemy.models.user.UserResponse;
import za.co.immedia.alchemy.models.user.UserWithProfileKeysResponse;
import za.co.immedia.alchemy.network.interfaces.AlchemyAuthorizedGateway;
import za.co.immedia.alchemy.network.interfaces.AlchemyGateway;
import za.co.immedia.alchemy.network.interfaces.AlchemyStaticGateway;
import za.co.immedia.alchemy.network.interfaces.TokenApi;
import za.co.immedia.alchemy.remote.model.mix.MixContentModel;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.ui.services.models.LikeResponse;
import za.co.immedia.alchemy.ui.services.models.ServiceDirectoryBusinessResponse;
import za.co.immedia.alchemy.ui.services.models.ServiceDirectoryCategoryResponse;
import za.co.immedia.helperkit.helper.AppHelper;
import za.co.immedia.helperkit.model.AccessTokenResponse;
import za.co.immedia.helperkit.model.LogInProvider;

/**
 * One instance per injection scope is shared by all callers, which is workable because nothing
 * here changes after construction.
 */
@Singleton
public class NetworkManager {

    /**
     * Methods are split across the four gateways and the token API. A new endpoint should be added
     * to the same gateway its neighbours use, since each gateway is injected separately.
     */
    private final AlchemyGateway mAlchemyGateway;
    private final TokenApi mTokenApi;
    private final AlchemyAuthorizedGateway mAlchemyAuthorizedGateway;
    private final AlchemyStaticGateway mAlchemyStaticGateway;

    /**
     * Passed as the first argument to every gateway call except the two grant requests on
     * mTokenApi.
     */
    private final String mTenantId;
    private final String apiVersion;
    /**
     * Captured once at construction, then sent with fetchCurrentProfile and
     * resendDeviceVerification, so the server sees the same device identity across calls.
     */
    private final String mDeviceName;
    private final String mDeviceId;
    /**
     * Sent only with deleteUserProfile and fetchCurrentProfile.
     */
    private final String appVersion;

    /**
     * Kept so that page sizes can be read from integer resources on each paged request rather than
     * cached.
     */
    private final Context mContext;

    /**
     * Passed wherever a gateway signature needs an argument the caller has no data for, such as
     * the panic alert, like, block and verification resend calls.
     */
    private static final String EMPTY = "";
    /**
     * Fixed page size for the blocked and reported user lists. For example, getBlockedUsers(2)
     * asks for page 2 with limit 20.
     */
    private static final int DEFAULT_LIMIT = 20;

    /**
     * Needs a Context with resources, because the tenant id is read here; a missing
     * R.string.tenant_id fails at construction rather than on the first request.
     */
    @Inject
    public NetworkManager(Context context,
                          AlchemyGateway alchemyGateway,
                          TokenApi tokenApi,
                          AlchemyAuthorizedGateway alchemyAuthorizedGateway,
                          AlchemyStaticGateway alchemyStaticGateway) {
        mContext = context;
        mAlchemyGateway = alchemyGateway;
        mTokenApi = tokenApi;
        mAlchemyAuthorizedGateway = alchemyAuthorizedGateway;
        mAlchemyStaticGateway = alchemyStaticGateway;

        // Read a single time, so a change to the tenant string resource is only seen by a new
        // instance.
        mTenantId = context.getResources().getString(R.string.tenant_id);
        apiVersion = "1.21.0";
        mDeviceName = AppHelper.getInstance().getDeviceName();
        mDeviceId = AppHelper.getDeviceId(context);
        appVersion = "4.00.015";
    }

    public Observable<List<LiveResponse>> getLiveStream() {
        return mAlchemyStaticGateway.getLiveStream(mTenantId);
    }

    public Observable<List<MixContentModel>> getLiveVideoStream() {
        return mAlchemyStaticGateway.getLiveVideoStream(mTenantId);
    }

    public Observable<UserWithProfileKeysResponse> createUser(UserRequestWithProfileFields userRequestWithProfileFields) {
        return mAlchemyGateway.postUser(mTenantId, userRequestWithProfileFields);
    }

    /**
     * Chooses between two gateway overloads by comparing the provider with
     * LogInProvider.Phone.name(). With "Phone", only identity is sent and uid is ignored. With any
     * other provider, identity, uid and provider are all sent. A null provider throws
     * NullPointerException before any request is built.
     */
    public Observable<UserExistsResponse> getUserExists(String identity, String uid, String provider) {
        if (provider.equals(LogInProvider.Phone.name())) {
            return mAlchemyGateway.getUserExists(mTenantId, identity);
        } else {
            return mAlchemyGateway.getUserExists(mTenantId, identity, uid, provider);
        }
    }

    /**
     * Uses the OAuth-style "password" grant with the OTP as the password and the login provider
     * passed through. The tenant is not sent on this call.
     */
    public Observable<AccessTokenResponse> submitOtp(String identity, String password, String loginProvider) {
        return mTokenApi.oauthToken("password", loginProvider, identity, password);
    }

    /**
     * Only the password, which is the OTP, reaches the authorized gateway together with the
     * tenant; identity and loginProvider are accepted but not sent.
     */
    public Observable<Boolean> submitPhoneOtp(String identity, String password, String loginProvider) {
        return mAlchemyAuthorizedGateway.submitOtpConfirmPhone(mTenantId, password);
    }

    /**
     * Exchanges a refresh token with the "refresh_token" grant, again without the tenant.
     */
    public Observable<AccessTokenResponse> submitRefreshToken(String refreshToken) {
        return mTokenApi.refreshToken("refresh_token", refreshToken);
    }

    /**
     * The page size comes from R.integer.page_size_competitions, so page numbers mean nothing
     * unless that resource stays the same between calls.
     */
    public Observable<CompetitionItemsResponse> getCompetitionItems(int page) {
        int pageSize = mContext.getResources().getInteger(R.integer.page_size_competitions);
        return mAlchemyStaticGateway.getCompetitionItems(mTenantId, page, pageSize);
    }

    /**
     * The fixed appVersion is sent along with the delete request.
     */
    public Observable<Response> deleteUserProfile() {
        return mAlchemyAuthorizedGateway.deleteUserMe(mTenantId, appVersion);
    }

    public Observable<Response> requestOtpToken(OtpToken otpToken) {
        return mAlchemyGateway.requestOtp(mTenantId, otpToken);
    }

    public Observable<Response> requestOtpConfirmPhone(OtpToken otpToken) {
        return mAlchemyAuthorizedGateway.requestOtpConfirmPhone(mTenantId, otpToken);
    }

    public Observable<ChatUserProfile> fetchChatUserProfile(String userId) {
        return mAlchemyAuthorizedGateway.getChatUserProfile(mTenantId, userId);
    }

    /**
     * Sends the stored device id and name, the caller's registrationId and the app version, so a
     * profile fetch also identifies the current device to the server.
     */
    public Observable<UserResponse> fetchCurrentProfile(String registrationId) {
        return mAlchemyAuthorizedGateway.getUserMe(mTenantId, mDeviceId, mDeviceName, registrationId, appVersion);
    }

    public Observable<Response> resendEmailVerification() {
        return mAlchemyAuthorizedGateway.resendEmailVerification(mTenantId, EMPTY);
    }

    public Observable<Response> resendDeviceVerification() {
        return mAlchemyAuthorizedGateway.resendDeviceVerification(mTenantId, mDeviceId, mDeviceName, EMPTY);
    }

    public Observable<UserResponse> updateUserProfile(UserRequest userRequest) {
        return mAlchemyAuthorizedGateway.putUserMe(mTenantId, userRequest);
    }

    public Observable<List<ProfileFieldItem>> fetchProfileFields() {
        return mAlchemyAuthorizedGateway.getProfileFields(mTenantId);
    }

    public Observable<List<ProfileFieldItem>> updateProfileFields(List<ProfileFieldItem> profileFieldItems) {
        return mAlchemyAuthorizedGateway.putProfileFields(mTenantId, profileFieldItems);
    }

    /**
     * Builds a one-part multipart body from the request's file path and content type, with the
     * part named "file". The file is not opened or checked here.
     */
    public Observable<ProfileImageResponse> updateProfileImage(ProfileImageRequest profileImageRequest) {
        TypedFile typedFile = new TypedFile(profileImageRequest.contentType, new File(profileImageRequest.file));
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        multipartTypedOutput.addPart("file", typedFile);
        return mAlchemyAuthorizedGateway.putProfileImage(mTenantId, multipartTypedOutput);
    }

    public Observable<ChatItemResponse> sendChat(SendChatRequest request) {
        return mAlchemyAuthorizedGateway.postChat(mTenantId, request);
    }

    /**
     * A non-null jsonString selects the vCard endpoint, which gets the JSON string and both MIME
     * values. Otherwise the request supplies its own multipart body, and any file content goes
     * through that path.
     */
    public Observable<ChatAttachmentResponse> sendChatAttachment(ChatAttachmentRequest request) {

        if (request.jsonString != null) {
            return mAlchemyAuthorizedGateway.postVCardChatAttachment(mTenantId,
                    request.jsonString, request.jsonMimeType, request.contentType);
        } else {
            return mAlchemyAuthorizedGateway.postChatAttachment(mTenantId, request.getMultiPartTypedOutput());
        }
    }

    /**
     * page arrives as text and is parsed with Integer.parseInt. For example, "3" becomes 3, while
     * a non-numeric or null value throws NumberFormatException at the call, before any Observable
     * exists. The chat page size comes from R.integer.page_size_chats.
     */
    public Observable<ChatsResponse> fetchChats(String groupId, String page, boolean lowerLimit) {
        int pageSize = mContext.getResources().getInteger(R.integer.page_size_chats);
        return mAlchemyAuthorizedGateway.getChatsByPage(mTenantId, groupId, Integer.parseInt(page), lowerLimit, pageSize);
    }

    /**
     * Asks for chats changed since timeStamp; the page size comes from the same chats resource as
     * the other chat queries.
     */
    public Observable<ChatsResponse> fetchChatsChanges(String timeStamp, int page) {
        int pageSize = mContext.getResources().getInteger(R.integer.page_size_chats);
        return mAlchemyAuthorizedGateway.getChatsChanges(mTenantId, timeStamp, page, pageSize);
    }

    /**
     * Anchors a thread window at a timestamp, with lowerLimit passed through unchanged.
     */
    public Observable<ChatsResponse> fetchChatsThread(String groupId, String chatId, String timestamp, boolean lowerLimit) {
        int pageSize = mContext.getResources().getInteger(R.integer.page_size_chats);
        return mAlchemyAuthorizedGateway.getChatsThread(mTenantId, groupId, chatId, timestamp, lowerLimit, pageSize);
    }

    /**
     * Paged form of the thread query, with the same parse rule for page as fetchChats.
     */
    public Observable<ChatsResponse> fetchChatsThreadByPage(String groupId, String chatId, String page, boolean lowerLimit) {
        int pageSize = mContext.getResources().getInteger(R.integer.page_size_chats);
        return mAlchemyAuthorizedGateway.getChatsThreadByPage(mTenantId, groupId, chatId, Integer.parseInt(page), lowerLimit, pageSize);
    }

    public Observable<ChatItemResponse> deleteMessage(String messageId) {
        return mAlchemyAuthorizedGateway.deleteMessage(mTenantId, messageId);
    }

    /**
     * The new Object() fills the body argument of the call; the pin state travels as isPinned.
     */
    public Observable<ChatItemResponse> pinMessage(String messageId, boolean isPinned) {
        return mAlchemyAuthorizedGateway.pinMessage(mTenantId, messageId, isPinned, new Object());
    }

    /**
     * Same pattern as pinMessage, with isLocked carrying the state.
     */
    public Observable<ChatItemResponse> lockMessage(String messageId, boolean isLocked) {
        return mAlchemyAuthorizedGateway.lockMessage(mTenantId, messageId, isLocked, new Object());
    }

    public Observable<List<ChatGroup>> fetchChatGroups() {
        return mAlchemyGateway.getChatGroups(mTenantId);
    }

    public Observable<ChatCampaign> fetchChatCampaigns() {
        return mAlchemyGateway.getChatCampaigns(mTenantId);
    }

    public Observable<List<DeviceResponse>> getUserDevices() {
        return mAlchemyAuthorizedGateway.getUserDevices(mTenantId);
    }

    public Observable<Response> deleteUserDevice(String mobileDeviceId) {
        return mAlchemyAuthorizedGateway.deleteUserDevice(mTenantId, mobileDeviceId);
    }

    public Observable<DeviceIdResponse> createDevice(DeviceCreateRequest deviceCreateRequest) {
        return mAlchemyAuthorizedGateway.createDevice(mTenantId, deviceCreateRequest);
    }

    public Observable<DeviceIdResponse> updateDevice(DeviceUpdateRequest deviceUpdateRequest) {
        return mAlchemyAuthorizedGateway.updateDevice(mTenantId, deviceUpdateRequest);
    }

    public Observable<Response> deleteDevice(String registrationId) {
        return mAlchemyAuthorizedGateway.deleteDevice(mTenantId, registrationId);
    }

    public Observable<DeviceValidResponse> getIsDeviceValid(String registrationId) {
        return mAlchemyAuthorizedGateway.isDeviceValid(mTenantId, registrationId);
    }

    /**
     * Sends the whole id list in one request and returns one result list, rather than one call per
     * group.
     */
    public Observable<List<GroupAlertResponse>> joinToBulkGroups(ArrayList<String> groupIdArrayList) {
        return mAlchemyAuthorizedGateway.joinToBulkGroups(mTenantId, groupIdArrayList);
    }

    /**
     * Counterpart of joinToBulkGroups, with the same list-in and list-out shape.
     */
    public Observable<List<GroupAlertResponse>> leaveToBulkGroups(ArrayList<String> groupIdArrayList) {
        return mAlchemyAuthorizedGateway.leaveToBulkGroups(mTenantId, groupIdArrayList);
    }

    public Observable<Response> sendPanicAlert() {
        return mAlchemyAuthorizedGateway.sendPanicAlert(mTenantId, EMPTY);
    }

    public Observable<Response> deletePanicAlert() {
        return mAlchemyAuthorizedGateway.deletePanicAlert(mTenantId);
    }

    /**
     * The response is a Gson LinkedTreeMap from String to Boolean, which keeps entries in
     * insertion order.
     */
    public Observable<LinkedTreeMap<String, Boolean>> getPanicAlert() {
        return mAlchemyAuthorizedGateway.getPanicAlert(mTenantId);
    }

    public Observable<List<ServiceDirectoryCategoryResponse>> getBusinessDirCategories() {
        return mAlchemyStaticGateway.getBusinessDirCategories(mTenantId);
    }

    public Observable<List<ServiceDirectoryBusinessResponse>> getBusinesses(String businessCategoryId) {
        return mAlchemyStaticGateway.getBusinesses(mTenantId, businessCategoryId);
    }

    /**
     * Like and unlike are separate gateway calls that both return a LikeResponse, so callers must
     * pick the call to match the current state.
     */
    public Observable<LikeResponse> likeBusiness(String id) {
        // EMPTY fills the body argument for the like toggle.
        return mAlchemyAuthorizedGateway.likeBusiness(mTenantId, id, EMPTY);
    }

    public Observable<LikeResponse> unlikeBusiness(String id) {
        return mAlchemyAuthorizedGateway.unlikeBusiness(mTenantId, id, EMPTY);
    }

    public Observable<List<DialBoardItem>> getDialBoardItems() {
        return mAlchemyStaticGateway.getDialBoardItems(mTenantId);
    }

    public Observable<SupportRequest> requestSupport(SupportRequest supportRequest) {
        return mAlchemyGateway.requestSupport(mTenantId,supportRequest);
    }

    public Observable<List<SupportCategories>> getSupportCategories() {
        return mAlchemyGateway.getSupportCategories(mTenantId);
    }

    public Observable<ChatItemResponse> sendReaction(String msgId, Reaction reaction) {
        return mAlchemyAuthorizedGateway.sendReaction(mTenantId, msgId, reaction);
    }

    public Observable<ChatItemResponse> deleteReaction(String id) {
        return mAlchemyAuthorizedGateway.deleteReaction(mTenantId, id);
    }

    /**
     * Paged with the fixed DEFAULT_LIMIT rather than a resource value, unlike the chat and
     * competition lists.
     */
    public Observable<BlockedUserResponse> getBlockedUsers(int pageNo) {
        return mAlchemyAuthorizedGateway.getBlockedUsers(mTenantId, pageNo, DEFAULT_LIMIT);
    }

    public Observable<ReportedUsersResponse> getReportedUsers(int pageNo) {
        return mAlchemyAuthorizedGateway.getReportedUsers(mTenantId, pageNo, DEFAULT_LIMIT);
    }


    /**
     * Returns an okhttp3 ResponseBody, whereas the other delete-style calls return
     * retrofit.client.Response, so callers handle the two kinds of result differently.
     */
    public Observable<ResponseBody> unblockUser(String userId) {
        return mAlchemyAuthorizedGateway.unblockUser(mTenantId, userId);
    }

    /**
     * Returns the BlockedUsers model, with EMPTY passed as the body argument.
     */
    public Observable<BlockedUsers> blockUser(String userId) {
        return mAlchemyAuthorizedGateway.blockUser(mTenantId, userId, EMPTY);
    }

    public Observable<List<ReportCategories>> getReportCategories() {
        return mAlchemyAuthorizedGateway.getReportCategories(mTenantId);
    }

    /**
     * pageNo and user are forwarded as given, with no limit argument.
     */
    public Observable<ReportContentResponse> getSafetyReport(int pageNo, int user) {
        return mAlchemyAuthorizedGateway.getSafetyReport(mTenantId, pageNo, user);
    }

    public Observable<ReportedContent> reportContent(ReportContentBody reportContent) {
        return mAlchemyAuthorizedGateway.reportContent(mTenantId, reportContent);
    }

    /**
     * The ReportUserBody built by the caller is forwarded as-is, and the server's ReportedUser
     * comes back.
     */
    public Observable<ReportedUser> reportUser(ReportUserBody reportUserBody) {
        return mAlchemyAuthorizedGateway.reportUser(mTenantId, reportUserBody);
    }
}

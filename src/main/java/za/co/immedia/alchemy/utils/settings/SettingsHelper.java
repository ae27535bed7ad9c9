/*
 * Wraps a Settings store with typed getters and setters for the app's persisted state: the
 * signed-in user, auth and push tokens, onboarding and first-launch flags, mobile-data playback
 * choices, the selected stream and podcast, and chat data. Objects and maps are turned into JSON
 * with Gson and kept as strings, so each read parses a new copy and each change must be written
 * back. The chat group map and the per-id draft text map are updated by reading the whole map,
 * changing one entry and saving it again.
 */
package za.co.immedia.alchemy.utils.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import za.co.immedia.alchemy.models.chat.chatgroup1_7.ChatGroup;
import za.co.immedia.alchemy.utils.Constants;
import za.co.immedia.helperkit.model.ApplicationUser;
import za.co.immedia.helperkit.utils.Settings;

public class SettingsHelper {

    public static final String PREFERENCES_HAVE_UNREAD_CHAT_MESSAGES_INDICATOR = "preferences.have.unread.chat.messages.indicator";
    public static final String PREFERENCES_PODCAST_ID = "preferences.podcast.selected";
    public static final String PREFERENCES_PODCAST_STATE = "preferences.podcast.state";
    public static final String PREFERENCES_SAVED_STREAM = "preferences.last.selected.stream";
    public static final String PREFERENCES_LAST_TYPED_TEXT = "preferences.last.typed.text";
    public static final String MOBILE_SERVICE_RUNNING = "preferences.mobile.services";

    public static final String PREFERENCES_CHAT_GROUPS_LIST_RESPONSE = "preferences.chat.groups.list.response";
    public static final String PREFERENCES_CHAT_CHANGES_SYNC_DATE = "preferences.chat.changes.sync.date";
    private static final String PREFERENCES_IS_FIRST_LAUNCH = "preferences.is.first.launch";
    private static final String PREFERENCES_APPLICATION_USER = "preferences.application.user";
    private static final String PREFERENCES_GLOBAL_LABS_AUTH_TOKEN = "preferences.application.global.labs.token";
    private static final String PREFERENCES_PUSH_TOKEN = "preferences.push.token";
    private static final String PREFERENCES_HAS_SEEN_ONBOARDING = "preferences.has.seen.onboarding";
    private static final String PREFERENCES_PLAY_ON_MOBILE_DATA = "preferences.should.play.on.mobile.data";
    private static final String PREFERENCES_SHOULD_SHOW_MOBILE_WARNING = "preferences.should.show.mobile.warning";
    private static final String PREFERENCES_HAS_MANY_GROUPS = "preferences.has.many.group";
    private static final String PREFERENCES_HAVE_UNREAD_CHAT_MESSAGES = "preferences.have.unread.chat.messages";
    /**
     * Injected Gson used for most JSON reads and writes; draft text is written with a default Gson
     * instead.
     */
    private final Gson mGson;
    /**
     * Created only when a context is given, so a helper built with a null context must not have
     * its store accessors called.
     */
    private Settings settings;

    public SettingsHelper(Context context, Gson gson) {
        mGson = gson;
        if (context != null) {
            settings = new Settings(context);
        }
    }

    /**
     * Returns null when the stored JSON cannot be parsed, since the parse error is only printed,
     * and also when Gson returns null for a missing value.
     */
    public ApplicationUser getApplicationUser() {
        String userJson = settings.getString(PREFERENCES_APPLICATION_USER);
        ApplicationUser applicationUser = null;
        try {
            applicationUser = mGson.fromJson(userJson, ApplicationUser.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return applicationUser;
    }

    public void setUser(ApplicationUser applicationUser) {
        settings.setString(PREFERENCES_APPLICATION_USER, mGson.toJson(applicationUser));
    }

    public void removeApplicationUser() {
        settings.remove(PREFERENCES_APPLICATION_USER);
    }

    public String getGlobalLabsAuthToken() {
        return settings.getString(PREFERENCES_GLOBAL_LABS_AUTH_TOKEN);
    }

    public void setGlobalLabsAuthToken(String auth) {
        settings.setString(PREFERENCES_GLOBAL_LABS_AUTH_TOKEN, auth);
    }

    public void removeAuthToken() {
        settings.remove(PREFERENCES_GLOBAL_LABS_AUTH_TOKEN);
    }

    public String getPushToken() {
        return settings.getString(PREFERENCES_PUSH_TOKEN);
    }


    public void setPushToken(String pushToken) {
        settings.setString(PREFERENCES_PUSH_TOKEN, pushToken);
    }

    public void removePushToken() {
        settings.remove(PREFERENCES_PUSH_TOKEN);
    }

    public void clearAppCache() {
        settings.clear();
    }

    /**
     * Merges one group into the stored map by its id instead of replacing the map: with {"a": G1}
     * stored, saving G2 whose id is "b" gives {"a": G1, "b": G2}, while another group with id "a"
     * would overwrite G1. Any exception is printed and skipped, so the stored map is then left as
     * it was.
     */
    public void setChatGroupListResponse(ChatGroup chatGroupResponse) {
        try {
            HashMap<String, ChatGroup> chatGroup = new HashMap<>();
            // An empty map, whether from a missing value or a failed parse, falls through to the
            // new map, so the write starts fresh.
            if (getChatGroupListResponse().size() > 0) {
                chatGroup = getChatGroupListResponse();
            }
            chatGroup.put(chatGroupResponse.getId(), chatGroupResponse);
            settings.setString(PREFERENCES_CHAT_GROUPS_LIST_RESPONSE, mGson.toJson(chatGroup));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty map when nothing is stored or the JSON fails to parse, so callers can
     * call size() and containsKey() on the result.
     */
    public HashMap<String, ChatGroup> getChatGroupListResponse() {

        String groupListResponse = settings.getString(PREFERENCES_CHAT_GROUPS_LIST_RESPONSE);
        HashMap<String, ChatGroup> chatGroupListResponse = new HashMap<>();
        if (groupListResponse != null) {
            try {
                chatGroupListResponse = mGson.fromJson(groupListResponse, new TypeToken<HashMap<String, ChatGroup>>() {
                }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        return chatGroupListResponse;
    }


    /**
     * Each call to getChatGroupListResponse parses the map again, so the group fetched here is a
     * detached copy and its new count only persists through setChatGroupListResponse. For a stored
     * count of 3, a message from someone else makes it 4, and a message by the user resets it to
     * 0. A null room id, an empty map or an unknown room leaves storage unchanged.
     */
    public void updateUnreadCount(String roomId, boolean isLastMessageByUser) {
        if (roomId != null && getChatGroupListResponse().size() >= 1) {
            if (!getChatGroupListResponse().containsKey(roomId))
                return;
            ChatGroup group = getChatGroupListResponse().get(roomId);
            if (isLastMessageByUser) {
                group.setUnreadCount(0);
            } else {
                group.setUnreadCount(group.getUnreadCount() + 1);
            }
            setChatGroupListResponse(group);
        }
    }

    public void addUnreadIndicator(boolean status) {
        settings.setBoolean(PREFERENCES_HAVE_UNREAD_CHAT_MESSAGES_INDICATOR, status);
    }

    /**
     * Defaults to true until setFirstLaunch stores a value.
     */
    public boolean isFirstLaunch() {
        return settings.getBoolean(PREFERENCES_IS_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        settings.setBoolean(PREFERENCES_IS_FIRST_LAUNCH, firstLaunch);
    }

    public void removeHaveUnreadChatMessages() {
        settings.remove(PREFERENCES_HAVE_UNREAD_CHAT_MESSAGES);
    }

    public void setHaveUnreadChatMessages(boolean unreadChatMessages) {
        settings.setBoolean(PREFERENCES_HAVE_UNREAD_CHAT_MESSAGES, unreadChatMessages);
    }


    public void setUserHasSeenOnboarding(boolean status) {
        String key = getHasSeenOnboardingKey();
        settings.setBoolean(key, status);
    }


    public boolean userHasBoarded() {
        String key = getHasSeenOnboardingKey();
        return settings.getBoolean(key, false);
    }

    /**
     * The key joins the application id, the base key and a fixed suffix with dots, so changing
     * that suffix points at a key with no stored value, and userHasBoarded then falls back to
     * false until onboarding is marked as seen again.
     */
    private String getHasSeenOnboardingKey() {
        return String.format("%s.%s.%s", Constants.APPLICATION_ID, PREFERENCES_HAS_SEEN_ONBOARDING, "4.00.015");
    }

    /**
     * Defaults to true, so the warning shows until it is turned off; mobile data playback defaults
     * to false below.
     */
    public boolean getShouldShowMobileWarning() {
        return settings.getBoolean(PREFERENCES_SHOULD_SHOW_MOBILE_WARNING, true);
    }

    public void setShouldShowMobileWarning(boolean b) {
        settings.setBoolean(PREFERENCES_SHOULD_SHOW_MOBILE_WARNING, b);
    }

    public boolean getShouldPlayOnMobileData() {
        return settings.getBoolean(PREFERENCES_PLAY_ON_MOBILE_DATA, false);
    }

    public void setShouldPlayOnMobileData(boolean b) {
        settings.setBoolean(PREFERENCES_PLAY_ON_MOBILE_DATA, b);
    }

    /**
     * Defaults to true when nothing is stored.
     */
    public boolean hasManyGroups() {
        return settings.getBoolean(PREFERENCES_HAS_MANY_GROUPS, true);
    }

    public void setManyGroups(boolean b) {
        settings.setBoolean(PREFERENCES_HAS_MANY_GROUPS, b);
    }

    /**
     * Drafts are kept as one JSON map from id to text; an id with no entry, or no stored map,
     * gives an empty string rather than null.
     */
    public String getLastTypedText(String id) {
        String textJson = settings.getString(PREFERENCES_LAST_TYPED_TEXT);
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> typedTextById = mGson.fromJson(textJson, type);
        if (typedTextById != null && typedTextById.get(id) != null)
            return typedTextById.get(id);
        else
            return "";
    }

    /**
     * Skips the write when both the new text and the saved draft are empty, so ids with nothing
     * typed add no entries. Empty text over a non-empty draft is still stored, which clears the
     * draft to an empty string.
     */
    public void setLastTypedText(String id, String s) {
        String lastTypedText = getLastTypedText(id);
        if (TextUtils.isEmpty(s) && TextUtils.isEmpty(lastTypedText)) {
            return;
        }
        HashMap<String, String> typedTextById = mGson.fromJson(settings.getString(PREFERENCES_LAST_TYPED_TEXT),
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        // Starts a new map when nothing has been stored yet, since Gson gives null for a missing
        // value.
        if (typedTextById == null) {
            typedTextById = new HashMap<>();
        }
        typedTextById.put(id, s);

        Gson gson = new Gson();
        String json = gson.toJson(typedTextById);
        settings.setString(PREFERENCES_LAST_TYPED_TEXT, json);
    }


    public void setSelectedStream(String uuid) {
        settings.setString(PREFERENCES_SAVED_STREAM, uuid);
    }


    /**
     * Saves the podcast id and its playing state together so getPlayingPodcast and
     * getPlayingPodcastState describe the same podcast.
     */
    public void setPodcastId(String uuid, Boolean playingState) {
        settings.setString(PREFERENCES_PODCAST_ID, uuid);
        settings.setBoolean(PREFERENCES_PODCAST_STATE, playingState);

    }

    public void setPreferencesChatChangesSyncDate(String lastSyncDate) {
        settings.setString(PREFERENCES_CHAT_CHANGES_SYNC_DATE, lastSyncDate);

    }

    public String getPreferencesChatChangesSyncDate() {
        return settings.getString(PREFERENCES_CHAT_CHANGES_SYNC_DATE);
    }

    public String getPlayingPodcast() {
        return settings.getString(PREFERENCES_PODCAST_ID);
    }

    public boolean getPlayingPodcastState() {
        return settings.getBoolean(PREFERENCES_PODCAST_STATE);
    }


    public String getSavedStreamId() {
        return settings.getString(PREFERENCES_SAVED_STREAM);
    }

    /**
     * getMyMemoryState fills the info object for the calling process; both foreground and visible
     * importance count as foregrounded.
     */
    public boolean foregrounded() {
        ActivityManager.RunningAppProcessInfo ai = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(ai);
        return ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ||
                ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public void setMobileServices(String mobile) {
        settings.setString(MOBILE_SERVICE_RUNNING,mobile);
    }

    public String getMobileServiceRunning() {
        return settings.getString(MOBILE_SERVICE_RUNNING);
    }
}

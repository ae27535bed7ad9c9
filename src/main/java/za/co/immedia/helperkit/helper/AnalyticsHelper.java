/*
 * Every public method builds one entry through send, which appends it to an in-memory list under
 * the object's lock. getEvents copies that list under the same lock, so a reader never sees a
 * half-added entry and later sends leave a returned list unchanged. All callers share one log
 * through the static analyticsTracker instance, and nothing here forwards or removes entries.
 */
package za.co.immedia.helperkit.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The analytics tracker (screen views, events and media tracking). Analytics is an outside service,
 * so this tracker only records the events it is given, in order: "Name" or "Name:arg1,arg2".
 */
public class AnalyticsHelper {

    /**
     * Created when the class loads; everyone using this field writes to the same event list.
     */
    public static AnalyticsHelper analyticsTracker = new AnalyticsHelper();

    private final List<String> events = new ArrayList<>();

    /** The events recorded so far, oldest first. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * With no values the entry is the bare name; otherwise the values follow a colon, joined by
     * commas, so sendScreenChat("Fans") records "ScreenChat:Fans".
     */
    private synchronized void send(String name, String... values) {
        events.add(values.length == 0 ? name : name + ":" + TextUtils.join(",", Arrays.asList(values)));
    }

    /**
     * Screen views; only the chat screen carries a value, the group name.
     */
    public void sendScreenCredits() { send("ScreenCredits"); }
    public void sendScreenChat(String chatGroupName) { send("ScreenChat", chatGroupName); }
    public void sendScreenRegistration() { send("ScreenRegistration"); }
    public void sendScreenOnboardingConnectRegister() { send("ScreenOnboardingConnectRegister"); }

    public void sendEventOnboardingCompleteConnect() { send("EventOnboardingCompleteConnect"); }

    /**
     * Credits-screen taps, each recorded as a bare name.
     */
    public void sendEventCreditsTwitter() { send("EventCreditsTwitter"); }
    public void sendEventCreditsInstagram() { send("EventCreditsInstagram"); }
    public void sendEventCreditsFacebook() { send("EventCreditsFacebook"); }
    public void sendEventCreditsWebsite() { send("EventCreditsWebsite"); }
    public void sendEventCreditsShow() { send("EventCreditsShow"); }
    public void sendEventCreditsImmediaWebsite() { send("EventCreditsImmediaWebsite"); }

    /**
     * Side-menu choices, recorded without values.
     */
    public void sendEventMenuAppOverview() { send("EventMenuAppOverview"); }
    public void sendEventMenuCredits() { send("EventMenuCredits"); }
    public void sendEventMenuRequestSupport() { send("EventMenuRequestSupport"); }
    public void sendEventMenuTermsAndConditions() { send("EventMenuTermsAndConditions"); }

    /**
     * Chat actions; all but sending text carry the id of the message acted on, so
     * sendEventChatPin("m7") records "EventChatPin:m7".
     */
    public void sendEventChatText() { send("EventChatText"); }
    public void sendEventChatDelete(String messageId) { send("EventChatDelete", messageId); }
    public void sendEventChatForward(String messageId) { send("EventChatForward", messageId); }
    public void sendEventChatReply(String messageId) { send("EventChatReply", messageId); }
    public void sendEventChatPin(String messageId) { send("EventChatPin", messageId); }
    public void sendEventChatUnpin(String messageId) { send("EventChatUnpin", messageId); }
    public void sendEventChatLock(String messageId) { send("EventChatLock", messageId); }
    public void sendEventChatUnlock(String messageId) { send("EventChatUnlock", messageId); }

    /**
     * Heartbeat and live-audio lifecycle entries, all without values.
     */
    public void sendEventHeartBeat() { send("EventHeartBeat"); }
    public void sendEventAudioReconnect() { send("EventAudioReconnect"); }
    public void sendEventAudioLiveStart() { send("EventAudioLiveStart"); }
    public void sendEventAudioLiveStop() { send("EventAudioLiveStop"); }

    /** A media-tracking event: the session id, media name and URL, player and positions in seconds. */
    public void sendEventCustomMediaTracking(String id, String mediaName, String url, String mediaType,
                                             String player, String totalTime, String elapsedTime,
                                             String progress) {
        // The eight values keep this order in the entry: ("s1", "Show", "u", "audio", "p", "300",
        // "120", "40") records "EventCustomMediaTracking:s1,Show,u,audio,p,300,120,40".
        send("EventCustomMediaTracking", id, mediaName, url, mediaType, player, totalTime, elapsedTime, progress);
    }
}

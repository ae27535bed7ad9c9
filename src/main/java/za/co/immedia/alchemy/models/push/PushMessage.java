/*
 * unreadCount is boxed, so it is null when the push carries none. payload stays a JSON string
 * until it is parsed.
 */
package za.co.immedia.alchemy.models.push;

/** A push notification: its text, and either a news article key or a chat payload (JSON of PushMessageData). */
public class PushMessage {

    public String title;
    public String message;
    public String image;
    public String articleKey;
    public String payload;
    public Integer unreadCount;
}

/*
 * A serializable outgoing message. The two-argument constructor delegates with a null parentId,
 * which makes a top-level post rather than a reply.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;
import java.util.List;

/** A chat message to post to a group, or a reply when parentId is set. */
public class SendChatRequest implements Serializable {

    public String message;
    public String groupId;
    public String parentId;
    /** The app's own id for the message until the server gives it one. */
    public String trackingId;
    /**
     * Both constructors leave attachments and trackingId null, so the caller sets them when
     * needed.
     */
    public List<Attachment> attachments;

    public SendChatRequest(String message, String groupId, String parentId) {
        this.message = message;
        this.groupId = groupId;
        this.parentId = parentId;
    }

    public SendChatRequest(String message, String groupId) {
        this(message, groupId, null);
    }
}

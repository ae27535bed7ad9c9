/*
 * A serializable message model that also serves as a list row. Header rows reuse it with type
 * "Header", and the transient isPlaying flag is left out of serialization. A reply carries its
 * parent as a nested instance of the same class.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One chat message (or thread reply) as the server sends it; direction is from the reader's side. */
public class ChatItemResponse implements Serializable {

    public String id;
    public String groupId;
    public String groupType;
    public String groupName;
    public String message;
    public String trackingId;
    public String type;
    public String status;
    public String direction;
    public String createdAt;
    public String updatedAt;
    public Long createdAtTimeStamp;
    public String latestReplyStamp;
    public Integer replyCount;
    public String userReaction;
    public Boolean contentRemoved;
    /**
     * Primitive flags read false when the server omits them, unlike contentRemoved, which can be
     * null.
     */
    public boolean isLocked;
    public boolean isPinned;
    public boolean isStarred;
    public ChatItemResponse parentMessage;
    public ChatSenderResponse sender;
    public List<Attachment> attachments = new ArrayList<>();
    public List<Reaction> reactionList = new ArrayList<>();
    /** Text of a date header row ("Today", ...); set only on rows whose type is "Header". */
    public String headerText;
    /** Whether this row's audio is playing in the list; not part of the message. */
    public transient boolean isPlaying;

    public String getId() {
        return id;
    }

    /** The direction as one of ChatDirection's constants (interned), or as sent. */
    public String getDirection() {
        // Interning returns the canonical string, so a value equal to ChatDirection.OUTBOUND is
        // the same object as that constant and can be compared with ==. A null direction stays
        // null.
        return direction == null ? null : direction.intern();
    }

    public List<Reaction> getReactionList() {
        // Never returns null. A null list yields a fresh empty list that is not stored back, so
        // anything added to it is lost.
        return reactionList == null ? new ArrayList<>() : reactionList;
    }

    public void setContentRemoved(Boolean contentRemoved) {
        this.contentRemoved = contentRemoved;
    }

    public boolean getIsHeader() {
        // The comparison is case-sensitive and null-safe: a null type, or "header", is not a
        // header.
        return "Header".equals(type);
    }

    public String getHeaderText() {
        return headerText;
    }
}

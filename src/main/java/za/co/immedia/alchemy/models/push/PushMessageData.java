package za.co.immedia.alchemy.models.push;

import java.io.Serializable;
import java.util.List;

import za.co.immedia.alchemy.models.chat.Attachment;
import za.co.immedia.alchemy.models.chat.ChatSenderResponse;
import za.co.immedia.alchemy.models.chat.Reaction;

/** The payload of a chat push: the message it is about (field names in UpperCamelCase on the wire). */
public class PushMessageData {

    public MessageData data;

    /** A chat message as a push carries it; a thread reply holds its parent message. */
    public static class MessageData implements Serializable {
        public String id;
        public String groupId;
        public String groupType;
        public String groupName;
        public String message;
        public String trackingId;
        public String status;
        public String direction;
        public String createdAt;
        public Integer replyCount;
        public String userReaction;
        public Boolean isContentRemoved;
        public boolean isLocked;
        public boolean isPinned;
        public ChatSenderResponse sender;
        public List<Attachment> attachments;
        public List<Reaction> reactionList;
        public MessageData parentMessage;
    }
}

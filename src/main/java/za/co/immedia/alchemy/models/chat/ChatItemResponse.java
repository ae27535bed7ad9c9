package za.co.immedia.alchemy.models.chat;

import java.io.Serializable;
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
    public boolean isLocked;
    public boolean isPinned;
    public boolean isStarred;
    public ChatItemResponse parentMessage;
    public ChatSenderResponse sender;
    public List<Attachment> attachments;
    public List<Reaction> reactionList;
}

/*
 * Filled by deserialization into private fields exposed through getters only. The exception is
 * unreadCount, whose setter lets the app replace the server's count.
 */
package za.co.immedia.alchemy.models.chat.chatgroup1_7;

/** A chat group as the server lists it; the app caches the list with its unread counts. */
public class ChatGroup {

    private String id;
    private String name;
    private String description;
    /**
     * Both order and unreadCount are primitive ints, so a group sent without them reads 0.
     */
    private int order;
    private boolean readOnly;
    private String chatGroupType;
    private int unreadCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getOrder() {
        return order;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getChatGroupType() {
        return chatGroupType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * This is the only mutable field; everything else stays as received.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}

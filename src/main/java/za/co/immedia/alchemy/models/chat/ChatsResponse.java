/*
 * One paging shape reused for group pages, thread pages and change feeds. Page links are kept as
 * text.
 */
package za.co.immedia.alchemy.models.chat;

import java.util.List;

/** A page of chat messages, oldest first, with the pages around it and what was deleted. */
public class ChatsResponse {

    public String nextPage;
    public String previousPage;
    public List<String> deletedChatIds;
    public List<String> deletedChatGroupIds;
    public List<ChatItemResponse> chatItems;
}

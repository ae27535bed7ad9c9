/*
 * Unlike ReportContentBody, which carries just a chatId, this keeps the whole message object
 * alongside the chosen category ids and comment. The list passed in is stored as the same
 * reference.
 */
package za.co.immedia.alchemy.models.contentmoderation;

import java.util.List;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/** A report of a chat message as the user filled it in. */
public class ReportContent {

    public ChatItemResponse chatItem;
    public List<String> categoryIds;
    public String comment;

    public ReportContent(ChatItemResponse chatItem, List<String> categoryIds, String comment) {
        this.chatItem = chatItem;
        this.categoryIds = categoryIds;
        this.comment = comment;
    }
}

/*
 * Defines the presenter calls a chat screen makes, shared by the group chat and thread presenters.
 * They cover sending text and attachments, reactions, deleting messages, moderation and looking up
 * profiles. The report listeners in ChatListeners call reportContent and reportUser when the
 * report dialog is submitted.
 */
package za.co.immedia.alchemy.ui.chat.interfaces;

import android.net.Uri;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;
import za.co.immedia.alchemy.models.chat.ChatSenderResponse;
import za.co.immedia.alchemy.models.chat.SendChatRequest;
import za.co.immedia.alchemy.models.contentmoderation.ReportContent;
import za.co.immedia.alchemy.models.contentmoderation.ReportMember;

/** What a chat screen (a group's or a thread's) asks of its presenter. */
public interface ChatBasePresenter {

    void setGroupId(String groupId);

    /** The signed-in user's id, or null. */
    String getUserId();

    /** A message arrived over the WebSocket. */
    void updateReceivedChatMessages(ChatItemResponse chatItemResponse);

    /** True for text worth sending (not blank). */
    boolean isChatMessageValid(String message);

    /**
     * Sends a text message. onSent (may be null) runs once the server took it; trackingId is the local id of the
     * message until then (the view hears of it under that id).
     */
    void sendChat(SendChatRequest request, Runnable onSent, String trackingId);

    /**
     * Sends an attachment: a local file (filePath, with an optional local thumbnail) uploaded first, or a value sent
     * as it is (attachmentValue: a location's JSON, a vCard's text) under contentType. Goes to the thread of parentId
     * when that is not empty.
     */
    void sendChatAttachment(String filePath, String thumbnailPath, String mimeType, String caption, String groupId,
                            String attachmentValue, String contentType, String parentId);

    /** Sends the image file unprocessed (when compressing it failed). */
    void getProcessedImageUri(String imagePath, String caption, String groupId);

    /** Sends the video unprocessed (when compressing it failed). */
    void getProcessedVideoUri(Uri videoUri, String caption, String groupId);

    void deleteMessage(ChatItemResponse chatItemResponse);

    /** A long press on a message (attachmentType tells what was pressed): offers the message's options. */
    void copyShareContent(ChatItemResponse chatItemResponse, int attachmentType);

    void sendReaction(String chatId, String reaction);

    void deleteReaction(String chatId);

    void blockUser(String userId);

    /**
     * Receives what the content report dialog was filled in with, from the screen's report
     * listener.
     */
    void reportContent(ReportContent reportContent);

    /**
     * sender is the reported message's sender when one is known. Otherwise the shown listeners
     * pass a sender built with only reportMember's user id, so from them it is never null.
     */
    void reportUser(ReportMember reportMember, ChatSenderResponse sender);

    void fetchChatUserProfile(String userId);
}

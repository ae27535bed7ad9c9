/*
 * Declares the group screen's callbacks on top of ChatBaseView: send results and send failures
 * keyed by the local message id, and the pin and lock changes the presenter reports once the
 * server accepts them.
 */
package za.co.immedia.alchemy.ui.chat.interfaces;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/** The chat screen of one group, as its presenter drives it. */
public interface ChatView extends ChatBaseView {

    /** The message sent under the local id dbMessageId came back from the server (or a message changed there). */
    void updateChatItemsList(ChatItemResponse chatItemResponse, String dbMessageId);

    /** Sending the message under the local id dbMessageId failed. */
    void updateChatMessageStatus(String dbMessageId);

    void pinMessage(ChatItemResponse chatItemResponse);

    void lockMessage(ChatItemResponse chatItemResponse);
}

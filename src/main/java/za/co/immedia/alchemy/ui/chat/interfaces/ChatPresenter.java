/*
 * Adds the group chat screen's own presenter calls to the shared ones. These are paged fetching of
 * the group's messages, pinning and locking messages, sending media shared into the app, and
 * offering an attachment URL to other apps.
 */
package za.co.immedia.alchemy.ui.chat.interfaces;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/** The presenter of a group's chat screen. */
public interface ChatPresenter extends ChatBasePresenter {

    /** Fetches a page of the group's messages ("0": the newest); silent fetches show no loading bar. */
    void fetchChatMessages(String page, boolean lowerLimit, boolean silent);

    void pinMessage(ChatItemResponse chatItemResponse);

    void lockMessage(ChatItemResponse chatItemResponse);

    /** Sends the media shared into the app (the screen's intent extra of that name holds its uri). */
    void processIncomingMedia(String extraKey);

    /** Offers the url to other apps. */
    void shareAttachmentStaright(String url, int attachmentType);
}

/*
 * Callbacks from chat rows to their screen; the adapters call them with the tapped message or
 * sender.
 */
package za.co.immedia.alchemy.adapters;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;
import za.co.immedia.alchemy.models.chat.ChatSenderResponse;

/** What a tap or long press on a chat row asks of the screen (the adapters' ChatInteractionInterface). */
public interface ChatRowListener {

    /** A long press on a message with an attachment; attachmentType: 1 image/file/gif, 2 contact/video, 3 audio, 8 location/link. */
    void onAttachmentLongPress(ChatItemResponse chatItemResponse, int attachmentType);

    void onUsernameLongPress(ChatSenderResponse chatSenderResponse);

    void onTextLongPress(ChatItemResponse chatItem);

    void onContactCardClick(ChatItemResponse chatItemResponse);

    /**
     * Called before a stream attachment starts playing in the list.
     */
    void onStreamPlay(ChatItemResponse chatItem);

    /**
     * Called when a tap stops the audio already playing.
     */
    void stopAudioMessage(ChatItemResponse chatItem);

    void onThreadReplyClick(ChatItemResponse chatItem);
}

package za.co.immedia.alchemy.ui.chat.interfaces;

import za.co.immedia.alchemy.models.chat.SendChatRequest;

/** The presenter of a thread screen (the replies to one message). */
public interface ChatThreadPresenter extends ChatBasePresenter {

    /** Fetches a page of the replies to chatId ("0": the newest); silent fetches show no loading bar. */
    void fetchChatThreadMessages(String chatId, String page, boolean lowerLimit, boolean silent);

    /** Sends a text reply; onSent (may be null) runs once the server took it. */
    void sendChat(SendChatRequest request, Runnable onSent);
}

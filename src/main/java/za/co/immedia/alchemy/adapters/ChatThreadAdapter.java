/*
 * Keeps a thread's replies in arrival order after the rows already shown, adds a date header the
 * first time a day appears, and turns off the replies button on every row.
 */
package za.co.immedia.alchemy.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/** The replies of a thread, oldest first, each day's replies under their date header. */
public class ChatThreadAdapter extends BaseChatAdapter {

    public interface ChatInteractionInterface extends ChatRowListener {
    }

    private ChatInteractionInterface chatInteractionInterface;

    public ChatThreadAdapter(ArrayList<ChatItemResponse> chatItems, Context context) {
        super(chatItems, context);
    }

    public void setChatInteractionInterface(ChatInteractionInterface chatInteractionInterface) {
        this.chatInteractionInterface = chatInteractionInterface;
    }

    @Override
    protected ChatRowListener rowListener() {
        return chatInteractionInterface;
    }

    @Override
    protected boolean showsReplies(ChatItemResponse item) {
        return false;
    }

    /** Adds replies (oldest first) after the rows shown, with date headers; known ids replace their rows. */
    public void addAll(List<ChatItemResponse> items) {
        for (ChatItemResponse item : items) {
            // A known id is replaced in place, without moving and without a header.
            int index = indexOf(item.id);
            if (index != -1) {
                chatItems.set(index, item);
                continue;
            }
            String header = headerTextFor(item);
            // A header is added only if no header with this text exists anywhere, so items must
            // arrive oldest first for each header to sit above its day.
            if (!hasHeader(header)) {
                chatItems.add(getHeaderItem(header));
            }
            chatItems.add(item);
        }
        notifyDataSetChanged();
    }

    /** Adds the reply (or header) as the last row; a known id replaces its row. */
    public void addItem(ChatItemResponse item) {
        int index = indexOf(item.id);
        if (index != -1) {
            updateChatItems(index, item);
            return;
        }
        // Appended with no header check, so a reply on a new day shows no header unless a header
        // item is added first.
        chatItems.add(item);
        notifyItemInserted(chatItems.size() - 1);
    }

    private boolean hasHeader(String text) {
        for (ChatItemResponse item : chatItems) {
            if (item.getIsHeader() && text.equals(item.headerText)) {
                return true;
            }
        }
        return false;
    }
}

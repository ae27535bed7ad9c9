/*
 * Orders a group chat's rows and routes its row events. addAll merges new messages with the shown
 * ones by id, drops the old date headers and rebuilds the list: newest first with a header after
 * each day's last row, or for topics pinned first and then by latest activity. Single rows arrive
 * through addItem at the top or addTopicItem at a given place. Row events go to
 * chatInteractionInterface, and stream starts go to podcastPlayPauseClickListener when it is set.
 */
package za.co.immedia.alchemy.adapters;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import za.co.immedia.alchemy.models.chat.ChatItemResponse;

/**
 * The rows of a group's chat. In a group the newest message is first (the list is drawn bottom up) and each day's
 * messages are followed by their date header; in a thread group (topics) the rows are in the order given.
 */
public class ChatAdapterK extends BaseChatAdapter {

    public interface ChatInteractionInterface extends ChatRowListener {
        /** A tap on the quoted message a reply answers. */
        void onReplyClick(ChatItemResponse chatItem);
    }

    private ChatInteractionInterface chatInteractionInterface;
    /** Hears of streams started in the list. */
    public ChatInteractionInterface podcastPlayPauseClickListener;

    public ChatAdapterK(ArrayList<ChatItemResponse> chatItems, Activity activity) {
        super(chatItems, activity);
    }

    public void setChatInteractionInterface(ChatInteractionInterface chatInteractionInterface) {
        this.chatInteractionInterface = chatInteractionInterface;
    }

    @Override
    protected ChatRowListener rowListener() {
        return chatInteractionInterface;
    }

    @Override
    protected ChatRowListener streamListener() {
        // Falls back to the row listener when no stream listener is set.
        return podcastPlayPauseClickListener != null ? podcastPlayPauseClickListener : chatInteractionInterface;
    }

    @Override
    protected void onQuoteClick(ChatItemResponse item) {
        chatInteractionInterface.onReplyClick(item);
    }

    /**
     * Adds messages to the rows shown (known ids replace theirs) and puts them in order: in a group the newest first,
     * each day's messages followed by their date header (which carries the time of the day's oldest message shown);
     * topics (isThread) pinned first, then by their latest reply.
     */
    public void addAll(List<ChatItemResponse> items, boolean isThread) {
        // Keyed by id in insertion order, so an incoming message with a known id replaces the
        // shown one; header rows are left out and rebuilt below.
        Map<String, ChatItemResponse> byId = new LinkedHashMap<>();
        for (ChatItemResponse row : chatItems) {
            if (!row.getIsHeader()) {
                byId.put(row.id, row);
            }
        }
        for (ChatItemResponse item : items) {
            byId.put(item.id, item);
        }
        List<ChatItemResponse> messages = new ArrayList<>(byId.values());
        chatItems.clear();
        if (isThread) {
            Collections.sort(messages, ChatAdapterK::compareTopics);
            chatItems.addAll(messages);
        } else {
            // Newest first by timeOf.
            Collections.sort(messages, (a, b) -> Long.compare(timeOf(b), timeOf(a)));
            for (int i = 0; i < messages.size(); i++) {
                ChatItemResponse message = messages.get(i);
                chatItems.add(message);
                String header = headerTextFor(message);
                // The header follows the last message of its day, and the list is drawn bottom up,
                // so it appears above that day. Messages from today at 10:00 and 9:00 and from
                // yesterday at 20:00 give: 10:00, 9:00, Today, 20:00, Yesterday.
                if (i == messages.size() - 1 || !header.equals(headerTextFor(messages.get(i + 1)))) {
                    ChatItemResponse headerItem = getHeaderItem(header);
                    // The header takes the time of the day's oldest shown message.
                    headerItem.createdAtTimeStamp = timeOf(message);
                    chatItems.add(headerItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Pinned topics first, then the one with the latest reply (or post). */
    public static int compareTopics(ChatItemResponse a, ChatItemResponse b) {
        if (a.isPinned != b.isPinned) {
            return a.isPinned ? -1 : 1;
        }
        String stampA = a.latestReplyStamp != null && !a.latestReplyStamp.isEmpty() ? a.latestReplyStamp : a.createdAt;
        String stampB = b.latestReplyStamp != null && !b.latestReplyStamp.isEmpty() ? b.latestReplyStamp : b.createdAt;
        // Stamps compare as text, newest first, so they need a sortable format; a null stamp
        // becomes the text null through String.valueOf.
        return String.valueOf(stampB).compareTo(String.valueOf(stampA));
    }

    private static long timeOf(ChatItemResponse item) {
        // A stored timestamp wins; otherwise createdAt is parsed, and an unparseable one gives 0,
        // which sorts as the oldest.
        if (item.createdAtTimeStamp != null) {
            return item.createdAtTimeStamp;
        }
        java.util.Date date = za.co.immedia.helperkit.helper.DateHelper.getDateFromString(item.createdAt);
        return date != null ? date.getTime() : 0L;
    }

    /** Adds the message (or header) as the newest row. */
    public void addItem(ChatItemResponse item) {
        // A known id is updated in place and keeps its position.
        int index = indexOf(item.id);
        if (index != -1) {
            updateChatItems(index, item);
            return;
        }
        // Index 0 is the newest row in this list's order.
        chatItems.add(0, item);
        notifyItemInserted(0);
    }

    /** Adds a topic at its place in the sorted list. */
    public void addTopicItem(ChatItemResponse item, int index) {
        int known = indexOf(item.id);
        if (known != -1) {
            chatItems.remove(known);
            notifyItemRemoved(known);
        }
        // The index is clamped after any removal: index 10 with 4 rows left inserts at 4, and a
        // negative index inserts at 0.
        int at = Math.max(0, Math.min(index, chatItems.size()));
        chatItems.add(at, item);
        notifyItemInserted(at);
    }

    /** Stops the list's audio (isAudio: voice notes, else streams) when the screen goes. */
    public void stopAudioPlayer(boolean isAudio, boolean isThread) {
        // Stops whatever plays, voice note or stream, and redraws only if something was playing.
        if (isPlaying()) {
            stopPlayback();
            notifyDataSetChanged();
        }
    }

    public void updatePlaybackProgress(int position, int duration) {
        setPlaybackProgress(position, duration);
    }
}

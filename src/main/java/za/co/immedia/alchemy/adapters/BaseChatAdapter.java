/*
 * Binds a chat list of two row kinds, date headers and messages, into recycled view holders, and
 * owns the single audio player for voice notes and streams in the list. Subclasses supply the
 * listener and decide the order of rows; this class reads and changes the caller's list in place
 * and reports each change through its notify calls. Each bind resets every view it may hide,
 * because a holder can still carry another row's state. Playback state lives in three fields that
 * stopPlayback clears together, and rows draw their play or stop sign from playingItem.
 */
package za.co.immedia.alchemy.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.models.chat.Attachment;
import za.co.immedia.alchemy.models.chat.ChatItemResponse;
import za.co.immedia.alchemy.models.chat.LocationItem;
import za.co.immedia.alchemy.models.chat.Reaction;
import za.co.immedia.alchemy.models.chat.enums.AttachmentType;
import za.co.immedia.alchemy.models.chat.enums.ChatDirection;
import za.co.immedia.alchemy.ui.chat.interfaces.ChatBaseView;
import za.co.immedia.helperkit.helper.DateHelper;

/**
 * The rows of a chat: date headers ("Header" items) and messages, with their attachment, reactions and replies.
 * Taps and long presses go to the screen through a ChatRowListener; opening an attachment goes to the screen as a
 * ChatBaseView (both chat screens are). Audio attachments play here, one at a time.
 */
public abstract class BaseChatAdapter extends RecyclerView.Adapter<BaseChatAdapter.RowHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    /**
     * The list given to the constructor is kept by reference, so edits made here show up in the
     * caller's list and the other way round.
     */
    protected final List<ChatItemResponse> chatItems;
    protected final Context context;
    protected String userId;
    /**
     * Compared as plain text with each message's createdAt in isNew, so both must use a format
     * whose text order matches time order.
     */
    private String lastReadDate;
    /**
     * One player serves the whole list. playingItem is the row it plays, matched by identity, and
     * playbackProgress is its formatted position; both are null when nothing plays.
     */
    private MediaPlayer mediaPlayer;
    private ChatItemResponse playingItem;
    private String playbackProgress;

    protected BaseChatAdapter(ArrayList<ChatItemResponse> chatItems, Context context) {
        this.chatItems = chatItems;
        this.context = context;
    }

    /**
     * Receives row taps and long presses; opening an attachment also needs it to be a
     * ChatBaseView, otherwise those taps do nothing.
     */
    protected abstract ChatRowListener rowListener();

    /** Who hears of streams started in the list. */
    protected ChatRowListener streamListener() {
        return rowListener();
    }

    public List<ChatItemResponse> getChatItems() {
        return chatItems;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    /** Messages after this time are shown as new. */
    public void setLastReadDate(String lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** A date header row with this text. */
    public ChatItemResponse getHeaderItem(String headerText) {
        ChatItemResponse header = new ChatItemResponse();
        header.type = "Header";
        header.headerText = headerText;
        return header;
    }

    public void deleteItem(ChatItemResponse item) {
        // Matches by id first, then by equality, so a row whose id is null or not in the list can
        // still be removed; an unknown item changes nothing.
        int index = indexOf(item.id);
        if (index == -1) {
            index = chatItems.indexOf(item);
        }
        if (index != -1) {
            chatItems.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void updateChatItems(int index, ChatItemResponse item) {
        if (index >= 0 && index < chatItems.size()) {
            chatItems.set(index, item);
            notifyItemChanged(index);
        }
    }

    public void clearChatItems() {
        chatItems.clear();
        notifyDataSetChanged();
    }

    /** Stops the audio playing in the list, if any. */
    public void resetAllItems() {
        // stopPlayback clears only the row it knew about; the loop also clears isPlaying flags
        // left on any other item.
        stopPlayback();
        for (ChatItemResponse item : chatItems) {
            item.isPlaying = false;
        }
        notifyDataSetChanged();
    }

    protected int indexOf(String id) {
        // A null id never matches; otherwise the scan returns the first row with an equal id.
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < chatItems.size(); i++) {
            if (id.equals(chatItems.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    protected boolean isOutbound(ChatItemResponse item) {
        // An explicit direction decides: OUTBOUND in any case is own, any other value is not. Only
        // a null direction falls back to the sender id compared with userId; before setUserId is
        // called, that comparison always gives false.
        return ChatDirection.OUTBOUND.equalsIgnoreCase(item.direction)
                || (item.direction == null && item.sender != null && userId != null && userId.equals(item.sender.id));
    }

    /** Whether the row offers the thread of replies to the message (the thread adapter's rows don't). */
    protected boolean showsReplies(ChatItemResponse item) {
        // True for a thread-group message that is not itself a reply, so only top-level posts get
        // the replies button.
        return "ThreadChatGroup".equals(item.groupType) && item.parentMessage == null;
    }

    /** The header text for a message's day: "Today", "Yesterday" or the date. */
    public static String headerTextFor(ChatItemResponse item) {
        // A createdAt that cannot be parsed yields an empty string, so all such messages share one
        // header with no text.
        java.util.Date date = DateHelper.getDateFromString(item.createdAt);
        if (date == null) {
            return "";
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(date);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Today is read from the clock on every call, so the same message can change header across
        // midnight.
        if (sameDay(day, today)) {
            return "Today";
        }
        // Calendar.add rolls the year over, so on the first day of a year the last day of the
        // previous year still counts as yesterday.
        today.add(java.util.Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return "Yesterday";
        }
        // Older days use the day number, the full English month name and the year, whatever the
        // device locale.
        return new java.text.SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(date);
    }

    private static boolean sameDay(java.util.Calendar a, java.util.Calendar b) {
        // Same year and same day of year means the same calendar day in the default time zone.
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR)
                && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
    }

    @Override
    public int getItemCount() {
        return chatItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return chatItems.get(position).getIsHeader() ? TYPE_HEADER : TYPE_MESSAGE;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.list_item_chat_header : R.layout.list_item_chat;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        ChatItemResponse item = chatItems.get(position);
        if (item.getIsHeader()) {
            holder.message.setText(item.headerText);
            return;
        }
        boolean outbound = isOutbound(item);
        // Both the row's gravity and the bubble's layout gravity are set on every bind, since a
        // recycled holder may have shown a message from the other side.
        holder.bubble.setGravity(outbound ? Gravity.END : Gravity.START);
        ((LinearLayout.LayoutParams) holder.content.getLayoutParams()).gravity = outbound ? Gravity.END : Gravity.START;
        holder.content.setBackgroundResource(outbound ? R.drawable.bg_chat_outbound : R.drawable.bg_chat_inbound);

        String username = item.sender != null ? item.sender.username : null;
        // The name is hidden on own messages and when the sender has no name.
        holder.username.setVisibility(outbound || TextUtils.isEmpty(username) ? View.GONE : View.VISIBLE);
        holder.username.setText(username);
        // Returning true consumes the long press even when there is no sender, so no further
        // long-press handling runs.
        holder.username.setOnLongClickListener(v -> {
            if (item.sender != null) {
                rowListener().onUsernameLongPress(item.sender);
            }
            return true;
        });

        ChatItemResponse parent = item.parentMessage;
        // In a thread group a reply sits inside its thread, so no quote is drawn; elsewhere a
        // message with a parent gets one.
        boolean quoted = parent != null && !showsRepliesIn(item);
        holder.quote.setVisibility(quoted ? View.VISIBLE : View.GONE);
        if (quoted) {
            // The parent is looked up among the loaded rows so the quote shows its current text;
            // if it isn't loaded or has no text, a generic reply string stands in.
            ChatItemResponse shown = findParent(parent.id);
            holder.quote.setText(shown != null && shown.message != null ? shown.message : context.getString(R.string.chat_reply_quote));
            holder.quote.setOnClickListener(v -> onQuoteClick(item));
        }

        holder.message.setVisibility(TextUtils.isEmpty(item.message) ? View.GONE : View.VISIBLE);
        holder.message.setText(item.message);
        // Set both ways because holders are reused; only inbound messages newer than lastReadDate
        // are bold.
        holder.message.setTypeface(null, isNew(item) ? Typeface.BOLD : Typeface.NORMAL);
        bindAttachment(holder, item);

        // Only a status of Error, in any case, adds the not-sent suffix after the time.
        String status = "Error".equalsIgnoreCase(item.status) ? " · " + context.getString(R.string.chat_not_sent) : "";
        holder.time.setText(DateHelper.format(item.createdAt, "HH:mm") + status);

        StringBuilder reactions = new StringBuilder();
        // Each reaction adds its emoji, a space, its count and two spaces; two reactions counted 3
        // and 1 give emoji 3, two spaces, emoji 1 once trim drops the trailing spaces. No
        // reactions hides the view.
        for (Reaction reaction : item.getReactionList()) {
            reactions.append(reaction.getReactionEmoji(reaction.getReaction())).append(' ').append(reaction.getCount()).append("  ");
        }
        holder.reactions.setVisibility(reactions.length() == 0 ? View.GONE : View.VISIBLE);
        holder.reactions.setText(reactions.toString().trim());

        boolean replies = showsReplies(item);
        holder.replies.setVisibility(replies ? View.VISIBLE : View.GONE);
        // A null reply count counts as zero, which shows the plain reply label instead of a plural
        // count.
        int count = item.replyCount != null ? item.replyCount : 0;
        holder.replies.setText(count == 0 ? context.getString(R.string.chat_reply)
                : context.getResources().getQuantityString(R.plurals.chat_replies, count, count));
        holder.replies.setOnClickListener(v -> rowListener().onThreadReplyClick(item));

        holder.content.setOnLongClickListener(v -> {
            // Only the first attachment decides which long-press callback runs and with which
            // code.
            Attachment attachment = first(item);
            if (attachment == null) {
                rowListener().onTextLongPress(item);
            } else {
                rowListener().onAttachmentLongPress(item, longPressType(attachment));
            }
            return true;
        });
    }

    private boolean showsRepliesIn(ChatItemResponse item) {
        return "ThreadChatGroup".equals(item.groupType);
    }

    private ChatItemResponse findParent(String id) {
        int index = indexOf(id);
        return index == -1 ? null : chatItems.get(index);
    }

    /** A tap on the quoted message a reply answers. */
    protected void onQuoteClick(ChatItemResponse item) {
    }

    private boolean isNew(ChatItemResponse item) {
        // True only for inbound messages strictly later than lastReadDate; with no read date set,
        // nothing is new.
        return lastReadDate != null && item.createdAt != null && item.createdAt.compareTo(lastReadDate) > 0 && !isOutbound(item);
    }

    private static Attachment first(ChatItemResponse item) {
        // Null and empty attachment lists both mean no attachment; later attachments are not drawn
        // in the row.
        return item.attachments == null || item.attachments.isEmpty() ? null : item.attachments.get(0);
    }

    private static String kind(Attachment attachment) {
        // Lower-cased in English so matching ignores case; a null type becomes empty and falls to
        // the default branches.
        return attachment.messageAttachmentType == null ? "" : attachment.messageAttachmentType.toLowerCase(Locale.ENGLISH);
    }

    private static int longPressType(Attachment attachment) {
        // The codes follow ChatRowListener.onAttachmentLongPress; image, gif, file and unknown
        // kinds give 1.
        switch (kind(attachment)) {
            case "contactcard":
            case "video":
            case "youtube":
            case "videolink":
                return 2;
            case "audio":
            case "stream":
                return 3;
            case "location":
            case "url":
            case "link":
                return 8;
            default:
                return 1;
        }
    }

    private void bindAttachment(RowHolder holder, ChatItemResponse item) {
        Attachment attachment = first(item);
        // Both attachment views and their click listeners are cleared first, because a recycled
        // holder may still show another row's attachment.
        holder.image.setVisibility(View.GONE);
        holder.label.setVisibility(View.GONE);
        holder.image.setOnClickListener(null);
        holder.label.setOnClickListener(null);
        if (attachment == null) {
            return;
        }
        String value = attachment.messageAttachmentValue;
        switch (kind(attachment)) {
            case "image":
            case "gif":
            case "video":
            case "youtube":
            case "videolink":
                holder.image.setVisibility(View.VISIBLE);
                // The thumbnail is preferred; without one the attachment value itself is loaded,
                // which suits images and gifs.
                Glide.with(holder.image).load(attachment.thumbnail != null ? attachment.thumbnail : value)
                        .placeholder(R.drawable.bg_chat_group_placeholder).into(holder.image);
                holder.image.setOnClickListener(v -> openVisual(item, attachment));
                return;
            case "audio":
            case "stream":
                // Identity comparison: only the exact object being played shows the stop sign and
                // progress.
                boolean playing = item == playingItem;
                // While playing this gives a stop sign, the voice-note or stream text, two spaces
                // and progress such as 0:05 / 1:02; otherwise a play sign and the text alone.
                label(holder, (playing ? "■ " : "▶ ") + (kind(attachment).equals("audio")
                        ? context.getString(R.string.chat_voice_note) : context.getString(R.string.chat_stream))
                        + (playing && playbackProgress != null ? "  " + playbackProgress : ""), v -> togglePlayback(item, attachment));
                return;
            case "location":
                // The value holds the location as JSON; when parsing gives null, the label shows
                // only the pin and a tap does nothing.
                LocationItem location = new Gson().fromJson(value, LocationItem.class);
                label(holder, "\uD83D\uDCCD " + (location != null && location.address != null ? location.address : ""), v -> {
                    if (location != null) {
                        // NEW_TASK lets the intent start from a context that is not an activity.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("geo:" + location.lat + "," + location.lng)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
                return;
            case "contactcard":
                String name = "";
                try {
                    // Only the first vCard's formatted name is used; a parse failure or a missing
                    // name leaves just the icon.
                    VCard card = Ezvcard.parse(value).first();
                    name = card != null && card.getFormattedName() != null ? card.getFormattedName().getValue() : "";
                } catch (RuntimeException ignored) {
                    // not a vCard: shown without a name
                }
                label(holder, "\uD83D\uDC64 " + name, v -> rowListener().onContactCardClick(item));
                return;
            case "url":
            case "link":
                label(holder, value, v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(value))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                return;
            default:
                // Every other kind, a null type included, is shown as a file, labelled with its
                // original name or a default name.
                String fileName = TextUtils.isEmpty(attachment.originalFileName)
                        ? context.getString(R.string.default_file_name) : attachment.originalFileName;
                label(holder, "\uD83D\uDCC4 " + fileName, v -> {
                    if (rowListener() instanceof ChatBaseView) {
                        ((ChatBaseView) rowListener()).showFileView(value, fileName);
                    }
                });
        }
    }

    private void label(RowHolder holder, String text, View.OnClickListener onClick) {
        holder.label.setVisibility(View.VISIBLE);
        holder.label.setText(text);
        holder.label.setOnClickListener(onClick);
    }

    private void openVisual(ChatItemResponse item, Attachment attachment) {
        if (!(rowListener() instanceof ChatBaseView)) {
            return;
        }
        ChatBaseView view = (ChatBaseView) rowListener();
        AttachmentType type = attachment.getAttachmentType();
        String kind = kind(attachment);
        // Link videos are recognised by their kind text, uploaded gifs and videos by
        // AttachmentType; anything else opens as an image gallery.
        if (kind.equals("youtube") || kind.equals("videolink")) {
            view.showVideoLinkView(attachment.messageAttachmentValue);
        } else if (type == AttachmentType.GIF || type == AttachmentType.VIDEO) {
            view.showVideoView(attachment.messageAttachmentValue, type);
        } else {
            ArrayList<String> urls = new ArrayList<>();
            // The gallery gets every image attachment of the message, not only the first, and null
            // fields are passed as empty strings.
            for (Attachment a : item.attachments) {
                if (a.getAttachmentType() == AttachmentType.IMAGE) {
                    urls.add(a.messageAttachmentValue);
                }
            }
            view.showImageView(item.sender != null ? item.sender.username : "", item.message != null ? item.message : "",
                    urls, item.direction != null ? item.direction : "", item.createdAt != null ? item.createdAt : "");
        }
    }

    private void togglePlayback(ChatItemResponse item, Attachment attachment) {
        // Read before stopPlayback, which clears playingItem.
        boolean wasPlaying = item == playingItem;
        // Stopping first keeps one player alive at a time: a tap on another row ends the current
        // audio before the new one starts.
        stopPlayback();
        if (wasPlaying) {
            rowListener().stopAudioMessage(item);
            notifyDataSetChanged();
            return;
        }
        // Streams tell streamListener before the player is created; voice notes don't.
        if ("stream".equals(kind(attachment))) {
            streamListener().onStreamPlay(item);
        }
        mediaPlayer = new MediaPlayer();
        playingItem = item;
        item.isPlaying = true;
        try {
            mediaPlayer.setDataSource(context, Uri.parse(attachment.messageAttachmentValue));
            // prepareAsync returns at once; playback begins in the prepared callback, and the
            // completion callback clears the state and redraws the list.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> {
                stopPlayback();
                notifyDataSetChanged();
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            stopPlayback();
        }
        notifyDataSetChanged();
    }

    /** Shows how far the playing audio is (ms); 0 of 0 clears it. */
    protected void setPlaybackProgress(int position, int duration) {
        // Converts milliseconds to minutes and seconds: position 65000 and duration 182000 give
        // 1:05 / 3:02. A duration of zero or less clears the text.
        playbackProgress = duration <= 0 ? null : String.format(Locale.ENGLISH, "%d:%02d / %d:%02d",
                position / 60000, position / 1000 % 60, duration / 60000, duration / 1000 % 60);
        // Only the playing row is redrawn; with nothing playing, or its item no longer in the
        // list, the text is stored but not shown.
        int index = playingItem == null ? -1 : chatItems.indexOf(playingItem);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    protected void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playingItem != null) {
            playingItem.isPlaying = false;
            playingItem = null;
        }
        // Nothing is redrawn here; callers notify the adapter themselves.
        playbackProgress = null;
    }

    protected boolean isPlaying() {
        return playingItem != null;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout bubble;
        final LinearLayout content;
        final TextView username;
        final TextView quote;
        final ImageView image;
        final TextView label;
        final TextView message;
        final TextView time;
        final TextView reactions;
        final TextView replies;

        RowHolder(View view) {
            super(view);
            bubble = view.findViewById(R.id.chat_row);
            content = view.findViewById(R.id.chat_bubble);
            username = view.findViewById(R.id.chat_username);
            quote = view.findViewById(R.id.chat_reply_quote);
            image = view.findViewById(R.id.chat_attachment_image);
            label = view.findViewById(R.id.chat_attachment_label);
            message = view.findViewById(R.id.chat_message);
            time = view.findViewById(R.id.chat_time);
            reactions = view.findViewById(R.id.chat_reactions);
            replies = view.findViewById(R.id.chat_replies);
        }
    }
}

/*
 * Binds the chat thread layout, finding every view in the constructors through need and grouping
 * the views by the sub-layout that holds them. Each nested class takes the root of one sub-layout
 * and looks its children up under that root, so an id used in several parts, such as
 * list_item_chat_message_text_view, resolves to the copy inside that part. The parent message is a
 * ParentChat with one wrapper per header layout, and the input bar's views are all sought inside
 * chat_bottom_bar. bind only casts the root and starts this chain of constructors.
 */
package za.co.immedia.alchemy.databinding;

import static za.co.immedia.alchemy.databinding.ChatBindingViews.need;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.widgets.CornerImageView;

/** The views of activity_chat_thread: the parent message (parentChat, with a part per media type), the replies and the input bar. */
public final class ActivityChatThreadBinding implements ViewBinding {
    /**
     * The layout's root, returned by getRoot and the scope for every top-level lookup.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ParentChat parentChat;
    /**
     * This field and the ones down to tvChatReadOnly are sought under the whole root.
     */
    @NonNull
    public final SmoothProgressBar activityChatSmoothProgressBar;
    @NonNull
    public final BottomSheetLayout bottomsheet;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FloatingActionButton fabScrollUp;
    @NonNull
    public final FloatingActionButton fabScrollDown;
    @NonNull
    public final ExtendedFloatingActionButton fabNewIncoming;
    @NonNull
    public final TextView tvChatReadOnly;
    /**
     * This field and the ones down to idAndroidButtonRecord are found inside chat_bottom_bar, not
     * across the whole screen.
     */
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final TextView tvAvatar;
    /**
     * UsernameLayout has a view with the same id; the bottom-bar scope keeps the two apart.
     */
    @NonNull
    public final ProgressBar profileAvatarLoadingIndicator;
    @NonNull
    public final RelativeLayout chatSendBtmLayout;
    @NonNull
    public final ImageButton idCameraChatButton;
    @NonNull
    public final ImageButton attachButton;
    @NonNull
    public final EditText activityChatMessageEditText;
    /**
     * The recorder container and the recording views after it are also bottom-bar children.
     */
    @NonNull
    public final RelativeLayout idPodcastRecorderContainer;
    @NonNull
    public final LinearLayout recordingStatus;
    @NonNull
    public final ImageView idRecordingBeepImage;
    @NonNull
    public final TextView idTimerTextView;
    @NonNull
    public final ImageView idCancel1;
    @NonNull
    public final ImageView idCancel2;
    @NonNull
    public final TextView idCancelText;
    @NonNull
    public final ImageView idRecordingCancelChevron;
    @NonNull
    public final ImageButton activityChatButtonSend;
    @NonNull
    public final ImageButton idAndroidButtonRecord;

    /**
     * Does every lookup; bind only supplies the root, which must be a LinearLayout.
     */
    private ActivityChatThreadBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // parent_chat feeds ParentChat's constructor, so it must be a LinearLayout.
        parentChat = new ParentChat(need(rootView, R.id.parent_chat));
        activityChatSmoothProgressBar = need(rootView, R.id.activity_chat_smooth_progress_bar);
        bottomsheet = need(rootView, R.id.bottomsheet);
        recyclerView = need(rootView, R.id.recycler_view);
        fabScrollUp = need(rootView, R.id.fab_scroll_up);
        fabScrollDown = need(rootView, R.id.fab_scroll_down);
        fabNewIncoming = need(rootView, R.id.fab_new_incoming);
        tvChatReadOnly = need(rootView, R.id.tv_chat_read_only);
        // Narrowing the search to the bottom bar means its ids need only be unique within it.
        View bottomBar = need(rootView, R.id.chat_bottom_bar);
        ivAvatar = need(bottomBar, R.id.iv_avatar);
        tvAvatar = need(bottomBar, R.id.tv_avatar);
        profileAvatarLoadingIndicator = need(bottomBar, R.id.profile_avatar_loading_indicator);
        chatSendBtmLayout = need(bottomBar, R.id.chat_send_btm_layout);
        idCameraChatButton = need(bottomBar, R.id.id_camera_chat_button);
        attachButton = need(bottomBar, R.id.attach_button);
        activityChatMessageEditText = need(bottomBar, R.id.activity_chat_message_edit_text);
        idPodcastRecorderContainer = need(bottomBar, R.id.id_podcast_recorder_container);
        recordingStatus = need(bottomBar, R.id.recording_status);
        idRecordingBeepImage = need(bottomBar, R.id.id_recording_beep_image);
        idTimerTextView = need(bottomBar, R.id.id_timer_text_view);
        idCancel1 = need(bottomBar, R.id.id_cancel1);
        idCancel2 = need(bottomBar, R.id.id_cancel2);
        idCancelText = need(bottomBar, R.id.id_cancel_text);
        idRecordingCancelChevron = need(bottomBar, R.id.id_recording_cancel_chevron);
        activityChatButtonSend = need(bottomBar, R.id.activity_chat_button_send);
        idAndroidButtonRecord = need(bottomBar, R.id.id_android_button_record);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatThreadBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatThreadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the returned view is the layout root that bind casts; parent still
        // shapes its layout params.
        View root = inflater.inflate(R.layout.activity_chat_thread, parent, false);
        if (attachToParent) {
            // Attached by hand after inflation, only when asked.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatThreadBinding bind(@NonNull View rootView) {
        // Every lookup runs inside this constructor call, so all of them happen at bind time.
        return new ActivityChatThreadBinding((LinearLayout) rootView);
    }

    /** The parent message of the thread (parent_chat). */
    public static final class ParentChat {
        /**
         * parent_chat itself, the scope for every lookup in this wrapper.
         */
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final UsernameLayout usernameLayout;
        @NonNull
        public final ImageView arrowButton;
        @NonNull
        public final TextView tvMessage;
        @NonNull
        public final PlayerView exoplayerView;
        @NonNull
        public final ImageMessage headerImageMessageLayout;
        @NonNull
        public final LocationMessage headerLocationMessageLayout;
        @NonNull
        public final FileMessage headerFileMessageLayout;
        @NonNull
        public final StreamMessage headerStreamMessageLayout;
        @NonNull
        public final AudioMessage headerAudioMessageLayout;
        @NonNull
        public final UrlMessage headerUrlPreviewLayout;
        @NonNull
        public final LinearLayout contactCardLayout;
        @NonNull
        public final ImageView contactImageView;
        @NonNull
        public final TextView contactNameTextView;
        @NonNull
        public final LinearLayout reactionsLayout;
        @NonNull
        public final TextView listItemChatTimeTextView;

        ParentChat(@NonNull LinearLayout root) {
            this.root = root;
            usernameLayout = new UsernameLayout(need(root, R.id.username_layout));
            arrowButton = need(root, R.id.arrow_button);
            tvMessage = need(root, R.id.tv_message);
            // exoplayer_view must be a PlayerView; the binding only finds it and sets no player on
            // it.
            exoplayerView = need(root, R.id.exoplayer_view);
            // Six wrappers, one per header_*_layout; each searches only its own layout, so the
            // list_item_chat_message_text_view that all six hold resolves separately in each.
            headerImageMessageLayout = new ImageMessage(need(root, R.id.header_image_message_layout));
            headerLocationMessageLayout = new LocationMessage(need(root, R.id.header_location_message_layout));
            headerFileMessageLayout = new FileMessage(need(root, R.id.header_file_message_layout));
            headerStreamMessageLayout = new StreamMessage(need(root, R.id.header_stream_message_layout));
            headerAudioMessageLayout = new AudioMessage(need(root, R.id.header_audio_message_layout));
            headerUrlPreviewLayout = new UrlMessage(need(root, R.id.header_url_preview_layout));
            // The contact views, reactions and time are sought across all of parent_chat rather
            // than inside a wrapper, so their ids should be unique there.
            contactCardLayout = need(root, R.id.contact_card_layout);
            contactImageView = need(root, R.id.contact_image_view);
            contactNameTextView = need(root, R.id.contact_name_text_view);
            reactionsLayout = need(root, R.id.reactions_layout);
            listItemChatTimeTextView = need(root, R.id.list_item_chat_time_text_view);
        }
    }

    /** Who wrote the parent message (username_layout). */
    public static final class UsernameLayout {
        /**
         * username_layout itself; the rootView field below is its child named root_view, not this
         * view.
         */
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final FrameLayout avatarParentLayout;
        @NonNull
        public final ImageView avatarImageView;
        @NonNull
        public final TextView avatarTextView;
        /**
         * Shares its id with a bottom-bar view; here it is found under username_layout only.
         */
        @NonNull
        public final ProgressBar profileAvatarLoadingIndicator;
        /** The name and message column (root_view). */
        @NonNull
        public final LinearLayout rootView;
        @NonNull
        public final TextView listItemChatUsernameTextView;
        @NonNull
        public final ImageView listItemChatTrustedUserIconImage;
        @NonNull
        public final ImageView listItemChatThreadPin;
        @NonNull
        public final TextView tvHeaderMessage;

        UsernameLayout(@NonNull LinearLayout root) {
            this.root = root;
            avatarParentLayout = need(root, R.id.avatar_parent_layout);
            avatarImageView = need(root, R.id.avatar_image_view);
            avatarTextView = need(root, R.id.avatar_text_view);
            profileAvatarLoadingIndicator = need(root, R.id.profile_avatar_loading_indicator);
            // root_view names a child of username_layout, not the screen's root.
            rootView = need(root, R.id.root_view);
            listItemChatUsernameTextView = need(root, R.id.list_item_chat_username_text_view);
            listItemChatTrustedUserIconImage = need(root, R.id.list_item_chat_trusted_user_icon_image);
            listItemChatThreadPin = need(root, R.id.list_item_chat_thread_pin);
            tvHeaderMessage = need(root, R.id.tv_header_message);
        }
    }

    /**
     * Wraps header_image_message_layout: its text view, plus image_message_layout wrapped again so
     * the thumbnail ids resolve inside it.
     */
    public static final class ImageMessage {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final TextView listItemChatMessageTextView;
        @NonNull
        public final ImageLayout imageMessageLayout;

        ImageMessage(@NonNull LinearLayout root) {
            this.root = root;
            listItemChatMessageTextView = need(root, R.id.list_item_chat_message_text_view);
            imageMessageLayout = new ImageLayout(need(root, R.id.image_message_layout));
        }
    }

    /**
     * Wraps image_message_layout, which must be a FrameLayout; its three image views are sought
     * only inside it, and the thumbnail must be a CornerImageView.
     */
    public static final class ImageLayout {
        @NonNull
        public final FrameLayout root;
        @NonNull
        public final CornerImageView idListItemThumbnailImageView;
        @NonNull
        public final ImageView idListItemVideoPlay;
        @NonNull
        public final ImageView idMoreImageView;

        ImageLayout(@NonNull FrameLayout root) {
            this.root = root;
            idListItemThumbnailImageView = need(root, R.id.id_list_item_thumbnail_image_view);
            idListItemVideoPlay = need(root, R.id.id_list_item_video_play);
            idMoreImageView = need(root, R.id.id_more_image_view);
        }
    }

    /**
     * Wraps header_location_message_layout. A MapView draws only once its owner forwards lifecycle
     * calls to it; this binding only finds it.
     */
    public static final class LocationMessage {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final MapView mapPreviewLayout;
        @NonNull
        public final TextView listItemChatMessageTextView;

        LocationMessage(@NonNull LinearLayout root) {
            this.root = root;
            mapPreviewLayout = need(root, R.id.map_preview_layout);
            listItemChatMessageTextView = need(root, R.id.list_item_chat_message_text_view);
        }
    }

    /**
     * Wraps header_file_message_layout; file_message_layout gets a wrapper of its own holding the
     * file name view.
     */
    public static final class FileMessage {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final TextView listItemChatMessageTextView;
        @NonNull
        public final FileLayout fileMessageLayout;

        FileMessage(@NonNull LinearLayout root) {
            this.root = root;
            listItemChatMessageTextView = need(root, R.id.list_item_chat_message_text_view);
            fileMessageLayout = new FileLayout(need(root, R.id.file_message_layout));
        }
    }

    public static final class FileLayout {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final TextView fileName;

        /**
         * file_message_layout must be a LinearLayout; file_name is its only bound child.
         */
        FileLayout(@NonNull LinearLayout root) {
            this.root = root;
            fileName = need(root, R.id.file_name);
        }
    }

    /**
     * Wraps header_stream_message_layout. Its seek bar and duration ids are the same as in
     * AudioLayout, and the separate scopes keep them apart.
     */
    public static final class StreamMessage {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final TextView headerTitleTextView;
        @NonNull
        public final ImageView playPauseButton;
        @NonNull
        public final LinearLayout playbackBar;
        @NonNull
        public final SeekBar idAudioRecordingSeekbar;
        @NonNull
        public final TextView listItemChatDuration;
        @NonNull
        public final TextView listItemChatMessageTextView;

        /**
         * Six lookups under header_stream_message_layout; unlike AudioMessage, its playback views
         * sit directly in it and not in a nested wrapper.
         */
        StreamMessage(@NonNull LinearLayout root) {
            this.root = root;
            headerTitleTextView = need(root, R.id.header_title_text_view);
            playPauseButton = need(root, R.id.play_pause_button);
            playbackBar = need(root, R.id.playback_bar);
            idAudioRecordingSeekbar = need(root, R.id.id_audio_recording_seekbar);
            listItemChatDuration = need(root, R.id.list_item_chat_duration);
            listItemChatMessageTextView = need(root, R.id.list_item_chat_message_text_view);
        }
    }

    /**
     * Wraps header_audio_message_layout; the player controls sit one level down in
     * audio_message_layout.
     */
    public static final class AudioMessage {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final AudioLayout audioMessageLayout;
        @NonNull
        public final TextView listItemChatMessageTextView;

        AudioMessage(@NonNull LinearLayout root) {
            this.root = root;
            audioMessageLayout = new AudioLayout(need(root, R.id.audio_message_layout));
            listItemChatMessageTextView = need(root, R.id.list_item_chat_message_text_view);
        }
    }

    /**
     * The controls inside audio_message_layout, sought only there.
     */
    public static final class AudioLayout {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final ImageView idAudioPlayStopButton;
        @NonNull
        public final SeekBar idAudioRecordingSeekbar;
        @NonNull
        public final TextView listItemChatDuration;

        AudioLayout(@NonNull LinearLayout root) {
            this.root = root;
            idAudioPlayStopButton = need(root, R.id.id_audio_play_stop_button);
            idAudioRecordingSeekbar = need(root, R.id.id_audio_recording_seekbar);
            listItemChatDuration = need(root, R.id.list_item_chat_duration);
        }
    }

    /**
     * Wraps header_url_preview_layout; the preview's title, description and thumbnail sit one
     * level down in url_preview_layout.
     */
    public static final class UrlMessage {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final TextView listItemChatMessageTextView;
        @NonNull
        public final UrlPreview urlPreviewLayout;

        UrlMessage(@NonNull LinearLayout root) {
            this.root = root;
            listItemChatMessageTextView = need(root, R.id.list_item_chat_message_text_view);
            urlPreviewLayout = new UrlPreview(need(root, R.id.url_preview_layout));
        }
    }

    public static final class UrlPreview {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final TextView titleUrlPreviewEmojicontextview;
        @NonNull
        public final TextView descriptionUrlPreviewEmojicontextview;
        @NonNull
        public final ImageView thumbnailUrlPreviewImageview;
        @NonNull
        public final CardView thumbnailUrlPreviewCardview;

        UrlPreview(@NonNull LinearLayout root) {
            this.root = root;
            titleUrlPreviewEmojicontextview = need(root, R.id.title_url_preview_emojicontextview);
            descriptionUrlPreviewEmojicontextview = need(root, R.id.description_url_preview_emojicontextview);
            thumbnailUrlPreviewImageview = need(root, R.id.thumbnail_url_preview_imageview);
            thumbnailUrlPreviewCardview = need(root, R.id.thumbnail_url_preview_cardview);
        }
    }
}

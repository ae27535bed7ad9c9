/*
 * Binds the chat screen layout. inflate creates R.layout.fragment_chat, bind casts its root to
 * LinearLayout, and the constructor fills every field through ChatBindingViews.need, stopping at
 * the first missing id with a NullPointerException that names it. Views above the input bar are
 * searched from the root. The input, avatar and recording views are searched only under
 * chat_bottom_bar, so a view with one of those ids outside that bar is never matched. The unread
 * indicator is not stored directly but wrapped in a nested holder class.
 */
package za.co.immedia.alchemy.databinding;

import static za.co.immedia.alchemy.databinding.ChatBindingViews.need;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import za.co.immedia.alchemy.R;

/** The views of fragment_chat: the messages, the campaign prompt and the input bar. */
public final class FragmentChatBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final SmoothProgressBar activityChatSmoothProgressBar;
    @NonNull
    public final BottomSheetLayout bottomsheet;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * A holder around the indicator's LinearLayout, not the view itself; the view is reached
     * through its root field.
     */
    @NonNull
    public final UnreadFloatingIndicator unreadFloatingIndicator;
    @NonNull
    public final ProgressBar activityChatLoadingIndicator;
    @NonNull
    public final TextView idCampaignTextPrompt;
    @NonNull
    public final ExtendedFloatingActionButton fabNewIncoming;
    @NonNull
    public final TextView tvChatReadOnly;
    @NonNull
    public final ImageView avatarImageView;
    @NonNull
    public final TextView avatarTextView;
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
     * Lookups run in field order, and the first id not found throws from need, so no binding is
     * returned. Each assignment also casts to the field's type, so a view of another class throws
     * ClassCastException.
     */
    private FragmentChatBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        activityChatSmoothProgressBar = need(rootView, R.id.activity_chat_smooth_progress_bar);
        bottomsheet = need(rootView, R.id.bottomsheet);
        recyclerView = need(rootView, R.id.recycler_view);
        // need infers LinearLayout from the holder's constructor, so the view under
        // unread_floating_indicator must be a LinearLayout.
        unreadFloatingIndicator = new UnreadFloatingIndicator(need(rootView, R.id.unread_floating_indicator));
        activityChatLoadingIndicator = need(rootView, R.id.activity_chat_loading_indicator);
        idCampaignTextPrompt = need(rootView, R.id.id_campaign_text_prompt);
        fabNewIncoming = need(rootView, R.id.fab_new_incoming);
        tvChatReadOnly = need(rootView, R.id.tv_chat_read_only);
        // Found from the root first. The lookups after it are scoped to this bar, which keeps them
        // from matching same-id views elsewhere in the tree and makes the bar itself required.
        View bottomBar = need(rootView, R.id.chat_bottom_bar);
        avatarImageView = need(bottomBar, R.id.avatar_image_view);
        avatarTextView = need(bottomBar, R.id.avatar_text_view);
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
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind sees the layout's own root; attaching afterwards needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChatBinding bind(@NonNull View rootView) {
        // The constructor does all lookups, so this cast runs first, and a root that is not a
        // LinearLayout fails before any view is searched.
        return new FragmentChatBinding((LinearLayout) rootView);
    }

    /** The "unread messages" marker over the list (unread_floating_indicator). */
    public static final class UnreadFloatingIndicator {
        @NonNull
        public final LinearLayout root;

        /**
         * Package-private: only code in this package, such as the constructor above, creates the
         * holder.
         */
        UnreadFloatingIndicator(@NonNull LinearLayout root) {
            this.root = root;
        }
    }
}

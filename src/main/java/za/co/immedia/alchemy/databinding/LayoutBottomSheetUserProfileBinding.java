/*
 * Holds direct references to the views of the user-profile bottom sheet layout, so callers can
 * reach them without looking each one up again. Both inflate overloads build the layout and pass
 * its root to bind, which casts the root to LinearLayout and hands it to the constructor. The
 * constructor fetches every child through need, keyed by its resource id. All fields are final, so
 * they are set once per binding and never refreshed.
 */
package za.co.immedia.alchemy.databinding;

import static za.co.immedia.alchemy.databinding.ChatBindingViews.need;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import za.co.immedia.alchemy.R;

/** The views of layout_bottom_sheet_user_profile. */
public final class LayoutBottomSheetUserProfileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView avatarImageView;
    @NonNull
    public final TextView avatarTextView;
    @NonNull
    public final ProgressBar profileAvatarLoadingIndicator;
    @NonNull
    public final TextView profileUsernameTextView;
    @NonNull
    public final ImageView profileTrustedIconImageView;
    @NonNull
    public final RecyclerView profileFieldsRecyclerView;
    @NonNull
    public final MaterialButton blockMemberButton;
    @NonNull
    public final MaterialButton reportMemberButton;

    /**
     * Resolves each child under the given root in declaration order; the ids are those of this
     * layout's children, so the root should come from inflating this layout.
     */
    private LayoutBottomSheetUserProfileBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        avatarImageView = need(rootView, R.id.avatar_image_view);
        avatarTextView = need(rootView, R.id.avatar_text_view);
        profileAvatarLoadingIndicator = need(rootView, R.id.profile_avatar_loading_indicator);
        profileUsernameTextView = need(rootView, R.id.profile_username_text_view);
        profileTrustedIconImageView = need(rootView, R.id.profile_trusted_icon_image_view);
        profileFieldsRecyclerView = need(rootView, R.id.profile_fields_recycler_view);
        blockMemberButton = need(rootView, R.id.block_member_button);
        reportMemberButton = need(rootView, R.id.report_member_button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBottomSheetUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutBottomSheetUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching, so the inflater only uses parent to build layout
        // params; the addView below does the attaching, and parent must be non-null in that case
        // or the call throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_bottom_sheet_user_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutBottomSheetUserProfileBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException for any root that is not a LinearLayout, so bind
        // accepts only a root of that type.
        return new LayoutBottomSheetUserProfileBinding((LinearLayout) rootView);
    }
}

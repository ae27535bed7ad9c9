/*
 * Gives typed, non-null access to eight views of fragment_playback under a CoordinatorLayout root.
 * inflate creates the tree and calls bind. bind maps each snake_case resource id to its camelCase
 * field in a fixed order and throws on the first one it cannot find. The playback control view is
 * only located here; no player is attached to it by this code.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.PlayerControlView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of fragment_playback.xml. */
public final class FragmentPlaybackBinding implements ViewBinding {
  /**
   * The CoordinatorLayout given to bind, which is distinct from rootLayout, a LinearLayout found
   * beneath it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout playbackContainer;

  @NonNull
  public final ImageView playbackButton;

  @NonNull
  public final TextSwitcher playbackTextSwitcher;

  @NonNull
  public final TextView streamTitleTextView;

  /**
   * An ExoPlayer UI view; this binding stores the reference and does not connect a player to it.
   */
  @NonNull
  public final PlayerControlView playerControlView;

  @NonNull
  public final ImageView multistreamIndicator;

  /**
   * The RecyclerView for the multistream list, resolved independently of multistreamIndicator;
   * both must exist for bind to succeed.
   */
  @NonNull
  public final RecyclerView rvMultistream;

  /**
   * Private, so every instance passes through bind's checks and has nine non-null references.
   */
  private FragmentPlaybackBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout rootLayout, @NonNull LinearLayout playbackContainer, @NonNull ImageView playbackButton, @NonNull TextSwitcher playbackTextSwitcher, @NonNull TextView streamTitleTextView, @NonNull PlayerControlView playerControlView, @NonNull ImageView multistreamIndicator, @NonNull RecyclerView rvMultistream) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.playbackContainer = playbackContainer;
    this.playbackButton = playbackButton;
    this.playbackTextSwitcher = playbackTextSwitcher;
    this.streamTitleTextView = streamTitleTextView;
    this.playerControlView = playerControlView;
    this.multistreamIndicator = multistreamIndicator;
    this.rvMultistream = rvMultistream;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and no attach, producing a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root itself; addView
    // afterwards does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block with id left at the failing value; a complete pass
    // ends in the return inside it.
    missingId: {
      // root_layout is searched for beneath rootView, and its field is named rootLayout, not to be
      // confused with the rootView field.
      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.playback_container;
      LinearLayout playbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (playbackContainer == null) {
        break missingId;
      }

      id = R.id.playback_button;
      ImageView playbackButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackButton == null) {
        break missingId;
      }

      id = R.id.playback_text_switcher;
      TextSwitcher playbackTextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (playbackTextSwitcher == null) {
        break missingId;
      }

      id = R.id.stream_title_text_view;
      TextView streamTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (streamTitleTextView == null) {
        break missingId;
      }

      id = R.id.player_control_view;
      PlayerControlView playerControlView = ViewBindings.findChildViewById(rootView, id);
      if (playerControlView == null) {
        break missingId;
      }

      id = R.id.multistream_indicator;
      ImageView multistreamIndicator = ViewBindings.findChildViewById(rootView, id);
      if (multistreamIndicator == null) {
        break missingId;
      }

      id = R.id.rv_multistream;
      RecyclerView rvMultistream = ViewBindings.findChildViewById(rootView, id);
      if (rvMultistream == null) {
        break missingId;
      }

      // Every lookup succeeded; casting rootView throws ClassCastException if the layout's top
      // element is not a CoordinatorLayout.
      return new FragmentPlaybackBinding((CoordinatorLayout) rootView, rootLayout, playbackContainer, playbackButton, playbackTextSwitcher, streamTitleTextView, playerControlView, multistreamIndicator, rvMultistream);
    }
    // Only the first missing id is named. For example, if playback_button and rv_multistream were
    // both absent, the message would cite playback_button because its check runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

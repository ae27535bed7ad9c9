/*
 * Resolves the thirteen views of fragment_playback_expanded_new beneath a LinearLayout root and
 * stores them in public final fields. inflate creates the tree and passes it to bind; bind looks
 * up each id in declaration order and constructs the binding only when all are present. On the
 * first missing view it throws, naming that view's resource. The binding wires nothing together:
 * no listeners, no player and no link between the tab layout and the pager are set here, so
 * callers own that setup.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.material.tabs.TabLayout;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of fragment_playback_expanded_new.xml. */
public final class FragmentPlaybackExpandedNewBinding implements ViewBinding {
  /**
   * The root handed to bind; getRoot returns it, and bind's cast requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * A LinearLayout despite its name, so code that treats it as a player view must use it as a
   * container.
   */
  @NonNull
  public final LinearLayout playerView;

  @NonNull
  public final TextView tvAudioTitle;

  /**
   * Uses the same R.id.player_control_view constant as FragmentPlaybackBinding, since R ids are
   * shared across the app; each binding searches only the tree it was given, so the two bindings
   * never mix.
   */
  @NonNull
  public final PlayerControlView playerControlView;

  /**
   * The first of six ImageView controls found by separate ids; bind only locates them, so what
   * each one does is set up by whoever holds the binding.
   */
  @NonNull
  public final ImageView ibShuffle;

  @NonNull
  public final ImageView ibPrev;

  @NonNull
  public final ImageView ibRewind;

  @NonNull
  public final ImageView ibPlayStop;

  @NonNull
  public final ImageView ibForward;

  @NonNull
  public final ImageView ibNext;

  @NonNull
  public final ImageView ibRepeat;

  /**
   * The TabLayout and the ViewPager2 below are found independently, and this class does not link
   * the tabs to the pager's pages.
   */
  @NonNull
  public final TabLayout tlLivePlaylist;

  @NonNull
  public final ViewPager2 vpExpandedPlayer;

  /**
   * Private, so the only path to an instance is bind, with all thirteen views checked for null.
   */
  private FragmentPlaybackExpandedNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton, @NonNull LinearLayout playerView, @NonNull TextView tvAudioTitle, @NonNull PlayerControlView playerControlView, @NonNull ImageView ibShuffle, @NonNull ImageView ibPrev, @NonNull ImageView ibRewind, @NonNull ImageView ibPlayStop, @NonNull ImageView ibForward, @NonNull ImageView ibNext, @NonNull ImageView ibRepeat, @NonNull TabLayout tlLivePlaylist, @NonNull ViewPager2 vpExpandedPlayer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.playerView = playerView;
    this.tvAudioTitle = tvAudioTitle;
    this.playerControlView = playerControlView;
    this.ibShuffle = ibShuffle;
    this.ibPrev = ibPrev;
    this.ibRewind = ibRewind;
    this.ibPlayStop = ibPlayStop;
    this.ibForward = ibForward;
    this.ibNext = ibNext;
    this.ibRepeat = ibRepeat;
    this.tlLivePlaylist = tlLivePlaylist;
    this.vpExpandedPlayer = vpExpandedPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaybackExpandedNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent yields a detached tree whose root layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackExpandedNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is set, so that root is the layout root;
    // addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_playback_expanded_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackExpandedNewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any null lookup skip the constructor and fall to the error path, with
    // id still holding the failing value.
    missingId: {
      // The thirteen lookups run in this order. If ib_prev and tl_live_playlist were both absent,
      // ib_prev would be named, because the block exits at the first null.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      LinearLayout playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tv_audio_title;
      TextView tvAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTitle == null) {
        break missingId;
      }

      id = R.id.player_control_view;
      PlayerControlView playerControlView = ViewBindings.findChildViewById(rootView, id);
      if (playerControlView == null) {
        break missingId;
      }

      id = R.id.ib_shuffle;
      ImageView ibShuffle = ViewBindings.findChildViewById(rootView, id);
      if (ibShuffle == null) {
        break missingId;
      }

      id = R.id.ib_prev;
      ImageView ibPrev = ViewBindings.findChildViewById(rootView, id);
      if (ibPrev == null) {
        break missingId;
      }

      id = R.id.ib_rewind;
      ImageView ibRewind = ViewBindings.findChildViewById(rootView, id);
      if (ibRewind == null) {
        break missingId;
      }

      id = R.id.ib_play_stop;
      ImageView ibPlayStop = ViewBindings.findChildViewById(rootView, id);
      if (ibPlayStop == null) {
        break missingId;
      }

      id = R.id.ib_forward;
      ImageView ibForward = ViewBindings.findChildViewById(rootView, id);
      if (ibForward == null) {
        break missingId;
      }

      id = R.id.ib_next;
      ImageView ibNext = ViewBindings.findChildViewById(rootView, id);
      if (ibNext == null) {
        break missingId;
      }

      id = R.id.ib_repeat;
      ImageView ibRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ibRepeat == null) {
        break missingId;
      }

      id = R.id.tl_live_playlist;
      TabLayout tlLivePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tlLivePlaylist == null) {
        break missingId;
      }

      id = R.id.vp_expanded_player;
      ViewPager2 vpExpandedPlayer = ViewBindings.findChildViewById(rootView, id);
      if (vpExpandedPlayer == null) {
        break missingId;
      }

      // Every view exists at this point; the cast still throws ClassCastException if the top
      // element is not a LinearLayout.
      return new FragmentPlaybackExpandedNewBinding((LinearLayout) rootView, closeButton, playerView, tvAudioTitle, playerControlView, ibShuffle, ibPrev, ibRewind, ibPlayStop, ibForward, ibNext, ibRepeat, tlLivePlaylist, vpExpandedPlayer);
    }
    // Produces the full resource name of the failing id, so the message identifies the view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the inflated playback layout and gives typed references to its artwork, time labels,
 * loader, previous/next/toggle controls, seek bar, track text views and inner container. Both
 * inflate overloads lead into bind, which looks up every child by ID once and passes them all to
 * the private constructor, so callers read fields instead of repeating findViewById. A binding is
 * returned only when all eleven children are found and the root is a RelativeLayout; otherwise
 * bind throws and no instance exists.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class SoundcloudPlaybackViewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; every public field is a view found beneath
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView playbackViewArtwork;

  @NonNull
  public final TextView playbackViewCurrentTime;

  @NonNull
  public final TextView playbackViewDuration;

  @NonNull
  public final ProgressBar playbackViewLoader;

  @NonNull
  public final ImageView playbackViewNext;

  @NonNull
  public final ImageView playbackViewPrevious;

  @NonNull
  public final SeekBar playbackViewSeekbar;

  @NonNull
  public final ImageView playbackViewTogglePlay;

  @NonNull
  public final TextView playbackViewTrackArtist;

  @NonNull
  public final TextView playbackViewTrackTitle;

  /**
   * Looked up by ID like the other children and kept separately from rootView, even though both
   * are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout playerContainer;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private SoundcloudPlaybackViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView playbackViewArtwork, @NonNull TextView playbackViewCurrentTime,
      @NonNull TextView playbackViewDuration, @NonNull ProgressBar playbackViewLoader,
      @NonNull ImageView playbackViewNext, @NonNull ImageView playbackViewPrevious,
      @NonNull SeekBar playbackViewSeekbar, @NonNull ImageView playbackViewTogglePlay,
      @NonNull TextView playbackViewTrackArtist, @NonNull TextView playbackViewTrackTitle,
      @NonNull RelativeLayout playerContainer) {
    this.rootView = rootView;
    this.playbackViewArtwork = playbackViewArtwork;
    this.playbackViewCurrentTime = playbackViewCurrentTime;
    this.playbackViewDuration = playbackViewDuration;
    this.playbackViewLoader = playbackViewLoader;
    this.playbackViewNext = playbackViewNext;
    this.playbackViewPrevious = playbackViewPrevious;
    this.playbackViewSeekbar = playbackViewSeekbar;
    this.playbackViewTogglePlay = playbackViewTogglePlay;
    this.playbackViewTrackArtist = playbackViewTrackArtist;
    this.playbackViewTrackTitle = playbackViewTrackTitle;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundcloudPlaybackViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundcloudPlaybackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so parent only supplies LayoutParams and the returned
    // view is this layout's own root; attaching through inflate would return parent instead, and
    // bind would then search the wrong root.
    View root = inflater.inflate(R.layout.soundcloud_playback_view, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static SoundcloudPlaybackViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding that view's ID,
    // so the error path below runs only on failure; success returns from inside the block.
    missingId: {
      id = R.id.playback_view_artwork;
      ImageView playbackViewArtwork = rootView.findViewById(id);
      if (playbackViewArtwork == null) {
        break missingId;
      }

      id = R.id.playback_view_current_time;
      TextView playbackViewCurrentTime = rootView.findViewById(id);
      if (playbackViewCurrentTime == null) {
        break missingId;
      }

      id = R.id.playback_view_duration;
      TextView playbackViewDuration = rootView.findViewById(id);
      if (playbackViewDuration == null) {
        break missingId;
      }

      id = R.id.playback_view_loader;
      ProgressBar playbackViewLoader = rootView.findViewById(id);
      if (playbackViewLoader == null) {
        break missingId;
      }

      id = R.id.playback_view_next;
      ImageView playbackViewNext = rootView.findViewById(id);
      if (playbackViewNext == null) {
        break missingId;
      }

      id = R.id.playback_view_previous;
      ImageView playbackViewPrevious = rootView.findViewById(id);
      if (playbackViewPrevious == null) {
        break missingId;
      }

      id = R.id.playback_view_seekbar;
      SeekBar playbackViewSeekbar = rootView.findViewById(id);
      if (playbackViewSeekbar == null) {
        break missingId;
      }

      id = R.id.playback_view_toggle_play;
      ImageView playbackViewTogglePlay = rootView.findViewById(id);
      if (playbackViewTogglePlay == null) {
        break missingId;
      }

      id = R.id.playback_view_track_artist;
      TextView playbackViewTrackArtist = rootView.findViewById(id);
      if (playbackViewTrackArtist == null) {
        break missingId;
      }

      id = R.id.playback_view_track_title;
      TextView playbackViewTrackTitle = rootView.findViewById(id);
      if (playbackViewTrackTitle == null) {
        break missingId;
      }

      id = R.id.player_container;
      RelativeLayout playerContainer = rootView.findViewById(id);
      if (playerContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type fails here
      // with ClassCastException, not the missing-view error.
      return new SoundcloudPlaybackViewBinding((RelativeLayout) rootView, playbackViewArtwork,
          playbackViewCurrentTime, playbackViewDuration, playbackViewLoader, playbackViewNext,
          playbackViewPrevious, playbackViewSeekbar, playbackViewTogglePlay, playbackViewTrackArtist,
          playbackViewTrackTitle, playerContainer);
    }
    // Converts the numeric ID left in id into its package:type/entry resource name. For example,
    // if only playback_view_seekbar is absent, the first six lookups succeed, the seventh breaks
    // out, and the message names the seek bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

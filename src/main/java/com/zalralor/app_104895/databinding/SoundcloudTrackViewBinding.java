/*
 * Binds the track row layout, giving typed access to its divider, image container, artwork, title,
 * artist and track_more views under a FrameLayout root. The inflate overloads inflate the layout
 * and delegate to bind. bind resolves all six children in a fixed order and builds the binding
 * only if every one is present; otherwise the first absent ID aborts with an exception naming it.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class SoundcloudTrackViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView trackMore;

  @NonNull
  public final TextView trackViewArtist;

  @NonNull
  public final ImageView trackViewArtwork;

  @NonNull
  public final TextView trackViewTitle;

  private SoundcloudTrackViewBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull FrameLayout imageContainer, @NonNull ImageView trackMore,
      @NonNull TextView trackViewArtist, @NonNull ImageView trackViewArtwork,
      @NonNull TextView trackViewTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageContainer = imageContainer;
    this.trackMore = trackMore;
    this.trackViewArtist = trackViewArtist;
    this.trackViewArtwork = trackViewArtwork;
    this.trackViewTitle = trackViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundcloudTrackViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundcloudTrackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is this layout's FrameLayout root; parent, if given, only
    // supplies LayoutParams.
    View root = inflater.inflate(R.layout.soundcloud_track_view, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundcloudTrackViewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Lookups follow the field order, so if both track_view_artist and track_view_title are
    // missing, the error names track_view_artist because it is checked first.
    missingId: {
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.track_more;
      ImageView trackMore = rootView.findViewById(id);
      if (trackMore == null) {
        break missingId;
      }

      id = R.id.track_view_artist;
      TextView trackViewArtist = rootView.findViewById(id);
      if (trackViewArtist == null) {
        break missingId;
      }

      id = R.id.track_view_artwork;
      ImageView trackViewArtwork = rootView.findViewById(id);
      if (trackViewArtwork == null) {
        break missingId;
      }

      id = R.id.track_view_title;
      TextView trackViewTitle = rootView.findViewById(id);
      if (trackViewTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new SoundcloudTrackViewBinding((FrameLayout) rootView, divider, imageContainer,
          trackMore, trackViewArtist, trackViewArtwork, trackViewTitle);
    }
    // getResourceName expands the ID still held in id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

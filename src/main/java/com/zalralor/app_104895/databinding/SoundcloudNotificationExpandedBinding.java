/*
 * Binds the soundcloud_notification_expanded layout, a FrameLayout root with the same four
 * ImageButtons and two TextViews as the soundcloud_notification binding, plus an ImageView
 * thumbnail. Each inflate overload inflates the layout and hands the root to bind. bind resolves
 * the seven children by id in field order and returns a holder exposing them as final fields. A
 * single absent child makes bind throw, naming the first id that failed, so a successful return
 * means every field is set.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class SoundcloudNotificationExpandedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton simpleSoundCloudNotificationClear;

  /**
   * The expanded thumbnail has its own id, distinct from the icon layout's thumbnail id, and is
   * typed ImageView rather than ImageButton.
   */
  @NonNull
  public final ImageView simpleSoundCloudNotificationExpandedThumbnail;

  @NonNull
  public final ImageButton simpleSoundCloudNotificationNext;

  @NonNull
  public final ImageButton simpleSoundCloudNotificationPlay;

  @NonNull
  public final ImageButton simpleSoundCloudNotificationPrevious;

  @NonNull
  public final TextView simpleSoundCloudNotificationSubtitle;

  @NonNull
  public final TextView simpleSoundCloudNotificationTitle;

  private SoundcloudNotificationExpandedBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton simpleSoundCloudNotificationClear,
      @NonNull ImageView simpleSoundCloudNotificationExpandedThumbnail,
      @NonNull ImageButton simpleSoundCloudNotificationNext,
      @NonNull ImageButton simpleSoundCloudNotificationPlay,
      @NonNull ImageButton simpleSoundCloudNotificationPrevious,
      @NonNull TextView simpleSoundCloudNotificationSubtitle,
      @NonNull TextView simpleSoundCloudNotificationTitle) {
    this.rootView = rootView;
    this.simpleSoundCloudNotificationClear = simpleSoundCloudNotificationClear;
    this.simpleSoundCloudNotificationExpandedThumbnail = simpleSoundCloudNotificationExpandedThumbnail;
    this.simpleSoundCloudNotificationNext = simpleSoundCloudNotificationNext;
    this.simpleSoundCloudNotificationPlay = simpleSoundCloudNotificationPlay;
    this.simpleSoundCloudNotificationPrevious = simpleSoundCloudNotificationPrevious;
    this.simpleSoundCloudNotificationSubtitle = simpleSoundCloudNotificationSubtitle;
    this.simpleSoundCloudNotificationTitle = simpleSoundCloudNotificationTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundcloudNotificationExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundcloudNotificationExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params. The add happens below, only
    // if attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.soundcloud_notification_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundcloudNotificationExpandedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id, so after a break id holds the one that came back null.
      // Clear is checked first and title last.
      id = R.id.simple_sound_cloud_notification_clear;
      ImageButton simpleSoundCloudNotificationClear = rootView.findViewById(id);
      if (simpleSoundCloudNotificationClear == null) {
        break missingId;
      }

      // The result is cast to ImageView, so any ImageView subclass, ImageButton included, would
      // pass here.
      id = R.id.simple_sound_cloud_notification_expanded_thumbnail;
      ImageView simpleSoundCloudNotificationExpandedThumbnail = rootView.findViewById(id);
      if (simpleSoundCloudNotificationExpandedThumbnail == null) {
        break missingId;
      }

      id = R.id.simple_sound_cloud_notification_next;
      ImageButton simpleSoundCloudNotificationNext = rootView.findViewById(id);
      if (simpleSoundCloudNotificationNext == null) {
        break missingId;
      }

      id = R.id.simple_sound_cloud_notification_play;
      ImageButton simpleSoundCloudNotificationPlay = rootView.findViewById(id);
      if (simpleSoundCloudNotificationPlay == null) {
        break missingId;
      }

      id = R.id.simple_sound_cloud_notification_previous;
      ImageButton simpleSoundCloudNotificationPrevious = rootView.findViewById(id);
      if (simpleSoundCloudNotificationPrevious == null) {
        break missingId;
      }

      id = R.id.simple_sound_cloud_notification_subtitle;
      TextView simpleSoundCloudNotificationSubtitle = rootView.findViewById(id);
      if (simpleSoundCloudNotificationSubtitle == null) {
        break missingId;
      }

      id = R.id.simple_sound_cloud_notification_title;
      TextView simpleSoundCloudNotificationTitle = rootView.findViewById(id);
      if (simpleSoundCloudNotificationTitle == null) {
        break missingId;
      }

      // All seven views were found; the cast then requires a FrameLayout root, or
      // ClassCastException is thrown.
      return new SoundcloudNotificationExpandedBinding((FrameLayout) rootView,
          simpleSoundCloudNotificationClear, simpleSoundCloudNotificationExpandedThumbnail,
          simpleSoundCloudNotificationNext, simpleSoundCloudNotificationPlay,
          simpleSoundCloudNotificationPrevious, simpleSoundCloudNotificationSubtitle,
          simpleSoundCloudNotificationTitle);
    }
    // Only the break leads here, and the message uses the full resource name of the failing view
    // rather than its raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the soundcloud_notification layout, a LinearLayout root holding four ImageButtons (clear,
 * next, play and previous) and two TextViews for the title and subtitle. Callers inflate it
 * through either overload or pass an existing view to bind. bind resolves all six children by id
 * in field order and returns a holder whose final fields give direct access to each. If any child
 * is absent, nothing is returned: the method throws, naming the first missing id.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class SoundcloudNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four button fields are typed ImageButton, and the bind lookups cast to that type. A plain
   * ImageView under one of these ids throws ClassCastException.
   */
  @NonNull
  public final ImageButton simpleSoundCloudNotificationClear;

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

  private SoundcloudNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton simpleSoundCloudNotificationClear,
      @NonNull ImageButton simpleSoundCloudNotificationNext,
      @NonNull ImageButton simpleSoundCloudNotificationPlay,
      @NonNull ImageButton simpleSoundCloudNotificationPrevious,
      @NonNull TextView simpleSoundCloudNotificationSubtitle,
      @NonNull TextView simpleSoundCloudNotificationTitle) {
    this.rootView = rootView;
    this.simpleSoundCloudNotificationClear = simpleSoundCloudNotificationClear;
    this.simpleSoundCloudNotificationNext = simpleSoundCloudNotificationNext;
    this.simpleSoundCloudNotificationPlay = simpleSoundCloudNotificationPlay;
    this.simpleSoundCloudNotificationPrevious = simpleSoundCloudNotificationPrevious;
    this.simpleSoundCloudNotificationSubtitle = simpleSoundCloudNotificationSubtitle;
    this.simpleSoundCloudNotificationTitle = simpleSoundCloudNotificationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundcloudNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundcloudNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the inflater only reads layout params from parent. A caller
    // that passes attachToParent true must give a non-null parent for the add below.
    View root = inflater.inflate(R.layout.soundcloud_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundcloudNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Every step writes id before its lookup, so the break carries out the id that returned
      // null. Checks run clear, next, play, previous, subtitle, then title.
      id = R.id.simple_sound_cloud_notification_clear;
      ImageButton simpleSoundCloudNotificationClear = rootView.findViewById(id);
      if (simpleSoundCloudNotificationClear == null) {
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

      // Reached only when all six lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new SoundcloudNotificationBinding((LinearLayout) rootView,
          simpleSoundCloudNotificationClear, simpleSoundCloudNotificationNext,
          simpleSoundCloudNotificationPlay, simpleSoundCloudNotificationPrevious,
          simpleSoundCloudNotificationSubtitle, simpleSoundCloudNotificationTitle);
    }
    // Turns the int id kept from the failed step into its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

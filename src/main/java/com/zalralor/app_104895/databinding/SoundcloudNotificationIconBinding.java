/*
 * Binds the soundcloud_notification_icon layout, whose only view is its root ImageView. Unlike the
 * other bindings, bind does no lookups: it checks the root for null and stores it twice, as root
 * and as the thumbnail field, so both fields refer to the same object.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class SoundcloudNotificationIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView simpleSoundCloudNotificationThumbnail;

  private SoundcloudNotificationIconBinding(@NonNull ImageView rootView,
      @NonNull ImageView simpleSoundCloudNotificationThumbnail) {
    this.rootView = rootView;
    this.simpleSoundCloudNotificationThumbnail = simpleSoundCloudNotificationThumbnail;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundcloudNotificationIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundcloudNotificationIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout params; when attachToParent is true it must be non-null for the
    // add below.
    View root = inflater.inflate(R.layout.soundcloud_notification_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundcloudNotificationIconBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null root fails with the plain message
    // rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the thumbnail.
    ImageView simpleSoundCloudNotificationThumbnail = (ImageView) rootView;
    // Both casts throw ClassCastException if the root is not an ImageView.
    return new SoundcloudNotificationIconBinding((ImageView) rootView,
        simpleSoundCloudNotificationThumbnail);
  }
}

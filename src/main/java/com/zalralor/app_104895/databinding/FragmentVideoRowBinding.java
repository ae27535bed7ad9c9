/*
 * Binds one video row layout: a FrameLayout root holding a thumbnail ImageView and date and title
 * TextViews. bind resolves the three ids in order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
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

public final class FragmentVideoRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView userVideoDateTextView;

  @NonNull
  public final ImageView userVideoThumbImageView;

  @NonNull
  public final TextView userVideoTitleTextView;

  /**
   * The constructor is private, so a binding exists only once bind has found all three views.
   */
  private FragmentVideoRowBinding(@NonNull FrameLayout rootView,
      @NonNull TextView userVideoDateTextView, @NonNull ImageView userVideoThumbImageView,
      @NonNull TextView userVideoTitleTextView) {
    this.rootView = rootView;
    this.userVideoDateTextView = userVideoDateTextView;
    this.userVideoThumbImageView = userVideoThumbImageView;
    this.userVideoTitleTextView = userVideoTitleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself. If attachToParent is true with a null parent,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_video_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The date view is checked first, then the thumbnail, then the title. A row missing both the
    // thumbnail and the title reports only the thumbnail.
    missingId: {
      id = R.id.userVideoDateTextView;
      TextView userVideoDateTextView = rootView.findViewById(id);
      if (userVideoDateTextView == null) {
        break missingId;
      }

      id = R.id.userVideoThumbImageView;
      ImageView userVideoThumbImageView = rootView.findViewById(id);
      if (userVideoThumbImageView == null) {
        break missingId;
      }

      id = R.id.userVideoTitleTextView;
      TextView userVideoTitleTextView = rootView.findViewById(id);
      if (userVideoTitleTextView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with a root of another type throws
      // ClassCastException here even when all three children were found.
      return new FragmentVideoRowBinding((FrameLayout) rootView, userVideoDateTextView,
          userVideoThumbImageView, userVideoTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

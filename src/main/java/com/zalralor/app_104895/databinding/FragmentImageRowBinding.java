/*
 * Binds fragment_image_row, a FrameLayout root with one ImageView whose ID is image. inflate
 * creates the tree and calls bind, which finds the ImageView, throws a NullPointerException naming
 * R.id.image if it is absent, and otherwise stores it in the final image field.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_image_row
 */
@SuppressWarnings("ALL")
public final class FragmentImageRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  private FragmentImageRowBinding(@NonNull final FrameLayout rootView,
      @NonNull final ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageRowBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentImageRowBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageRowBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The layout is inflated detached so that root is the FrameLayout bind expects; a given parent
    // contributes layout params, and attachToParent adds the root afterwards, which needs a
    // non-null parent.
    final View root = inflater.inflate(R.layout.fragment_image_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentImageRowBinding.bind(root);
  }

  @NonNull
  public static FragmentImageRowBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      final ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException when bind receives a root of another
      // type, even if the image view is present.
      return new FragmentImageRowBinding((FrameLayout) rootView, image);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

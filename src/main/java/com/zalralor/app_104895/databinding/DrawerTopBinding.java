/*
 * Binds the drawer_top layout, a RelativeLayout root whose one required child, an ImageView with
 * ID imageView1, is exposed as a final field. inflate builds the view tree and hands it to bind,
 * which finds the child, throws if it is absent and otherwise constructs the binding.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout drawer_top
 */
@SuppressWarnings("ALL")
public final class DrawerTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView1;

  private DrawerTopBinding(@NonNull final RelativeLayout rootView,
      @NonNull final ImageView imageView1) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerTopBinding inflate(@NonNull final LayoutInflater inflater) {
    return DrawerTopBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerTopBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root, so the
    // RelativeLayout cast in bind applies to it; addView below does the attaching and needs a
    // non-null parent.
    final View root = inflater.inflate(R.layout.drawer_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DrawerTopBinding.bind(root);
  }

  @NonNull
  public static DrawerTopBinding bind(@NonNull final View rootView) {
    // With a single lookup, the failure path is taken only when imageView1 is missing, and the
    // thrown message carries its full resource name from getResourceName.
    int id;
    missingId: {
      id = R.id.imageView1;
      final ImageView imageView1 = (ImageView) rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      return new DrawerTopBinding((RelativeLayout) rootView, imageView1);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

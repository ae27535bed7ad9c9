/*
 * Binds fragment_fav_row, a FrameLayout root wrapping a single TextView with ID text1. inflate
 * produces the tree and hands it to bind, which finds text1, throws a NullPointerException with
 * its resource name if it is absent, and otherwise builds the binding.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_fav_row
 */
@SuppressWarnings("ALL")
public final class FragmentFavRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text1;

  private FragmentFavRowBinding(@NonNull final FrameLayout rootView,
      @NonNull final TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavRowBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentFavRowBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavRowBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false, so the FrameLayout itself is returned and reaches bind; a parent
    // passed in only supplies layout params until addView attaches the root below.
    final View root = inflater.inflate(R.layout.fragment_fav_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentFavRowBinding.bind(root);
  }

  @NonNull
  public static FragmentFavRowBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // This ID is resolved through the app's R class, not android.R, so it differs from the
      // framework ID of the same name.
      id = R.id.text1;
      final TextView text1 = (TextView) rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      return new FragmentFavRowBinding((FrameLayout) rootView, text1);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

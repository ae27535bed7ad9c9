/*
 * Binds fragment_list, a RelativeLayout root with a RecyclerView under ID list. inflate builds the
 * tree and delegates to bind, which finds the RecyclerView, raises a NullPointerException with the
 * ID's resource name when it is absent, and otherwise wraps it with the root.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_list
 */
@SuppressWarnings("ALL")
public final class FragmentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  private FragmentListBinding(@NonNull final RelativeLayout rootView,
      @NonNull final RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentListBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false so the returned view is the RelativeLayout root, not parent;
    // attaching is left to addView below, which assumes a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentListBinding.bind(root);
  }

  @NonNull
  public static FragmentListBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // This is the app's R.id.list, distinct from the framework android.R.id.list used in
      // FragmentFavBinding, so a view carrying the framework ID would not match here.
      id = R.id.list;
      final RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      return new FragmentListBinding((RelativeLayout) rootView, list);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

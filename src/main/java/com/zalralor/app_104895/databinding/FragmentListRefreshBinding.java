/*
 * Binds fragment_list_refresh, a RelativeLayout root holding a RecyclerView with ID list and a
 * SwipeRefreshLayout. inflate builds the tree and passes it to bind, which looks up the
 * RecyclerView and then the SwipeRefreshLayout and throws naming the first one not found.
 * Otherwise it stores both in final fields through the private constructor.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_list_refresh
 */
@SuppressWarnings("ALL")
public final class FragmentListRefreshBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentListRefreshBinding(@NonNull final RelativeLayout rootView,
      @NonNull final RecyclerView list, @NonNull final SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.list = list;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListRefreshBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentListRefreshBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListRefreshBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating detached makes root the RelativeLayout rather than parent; attaching is done
    // afterwards, only when attachToParent is true, in which case parent cannot be null.
    final View root = inflater.inflate(R.layout.fragment_list_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentListRefreshBinding.bind(root);
  }

  @NonNull
  public static FragmentListRefreshBinding bind(@NonNull final View rootView) {
    // findViewById searches the whole subtree under rootView, so how the two views are nested does
    // not matter; id ends as R.id.swipeRefreshLayout if only that view is missing.
    int id;
    missingId: {
      id = R.id.list;
      final RecyclerView list = (RecyclerView) rootView.findViewById(id);
      if (list != null) {
        id = R.id.swipeRefreshLayout;
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
        if (swipeRefreshLayout != null) {

          return new FragmentListRefreshBinding((RelativeLayout) rootView, list, swipeRefreshLayout);
        }
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

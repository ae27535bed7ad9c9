/*
 * Binds fragment_fav, a LinearLayout root holding a TextView and a ListView that use the framework
 * IDs android.R.id.empty and android.R.id.list rather than app IDs. inflate passes the new tree to
 * bind, which requires both children and otherwise fails with a NullPointerException naming the
 * missing one.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_fav
 */
@SuppressWarnings("ALL")
public final class FragmentFavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  private FragmentFavBinding(@NonNull final LinearLayout rootView, @NonNull final TextView empty,
      @NonNull final ListView list) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentFavBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Never attaching during inflation keeps the LinearLayout as the returned root for bind;
    // addView below attaches it when requested and needs a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_fav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentFavBinding.bind(root);
  }

  @NonNull
  public static FragmentFavBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      // These IDs come from android.R, so a failure message carries a framework resource name,
      // such as android:id/empty when the TextView is the first view not found.
      id = android.R.id.empty;
      final TextView empty = (TextView) rootView.findViewById(id);
      if (empty != null) {
        id = android.R.id.list;
        final ListView list = (ListView) rootView.findViewById(id);
        if (list != null) {

          return new FragmentFavBinding((LinearLayout) rootView, empty, list);
        }
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

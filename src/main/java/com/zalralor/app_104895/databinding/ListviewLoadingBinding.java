/*
 * Binds the listview_loading layout: a RelativeLayout root containing a RelativeLayout holder and
 * an initial ProgressBar. Inflation flows into bind, which fetches both children by id, holder
 * first, and returns them as public fields.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ListviewLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout progressBarHolder;

  @NonNull
  public final ProgressBar progressBarInitial;

  private ListviewLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressBarHolder, @NonNull ProgressBar progressBarInitial) {
    this.rootView = rootView;
    this.progressBarHolder = progressBarHolder;
    this.progressBarInitial = progressBarInitial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params without attaching; the branch below does the add only when asked.
    View root = inflater.inflate(R.layout.listview_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBarHolder;
      // findViewById's result is cast to the declared type, so the holder must itself be a
      // RelativeLayout. A different widget under this id throws ClassCastException.
      RelativeLayout progressBarHolder = rootView.findViewById(id);
      if (progressBarHolder == null) {
        break missingId;
      }

      id = R.id.progressBarInitial;
      ProgressBar progressBarInitial = rootView.findViewById(id);
      if (progressBarInitial == null) {
        break missingId;
      }

      return new ListviewLoadingBinding((RelativeLayout) rootView, progressBarHolder,
          progressBarInitial);
    }
    // Only reachable by break; id then names whichever of the two lookups came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the root of the fragment_wc_loading layout, a RelativeLayout, and exposes that same root
 * again as loadingView. bind looks up no children, so it only checks the root for null and casts
 * it.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, since bind passes the root, cast, for both.
   */
  @NonNull
  public final RelativeLayout loadingView;

  private FragmentWcLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wc_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcLoadingBinding bind(@NonNull View rootView) {
    // The only null test in bind. A null root throws NullPointerException with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout rootView1 = (RelativeLayout) rootView;

    // Both arguments are the same RelativeLayout, so getRoot and loadingView return one instance.
    // The casts throw ClassCastException if the root is another type.
    return new FragmentWcLoadingBinding((RelativeLayout) rootView, rootView1);
  }
}

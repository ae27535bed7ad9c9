/*
 * Wraps the root of the fragment_wc_header layout, a LinearLayout with no bound children, so bind
 * only checks and casts the root.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentWcHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wc_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcHeaderBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only null test. A null root fails here
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new FragmentWcHeaderBinding((LinearLayout) rootView);
  }
}

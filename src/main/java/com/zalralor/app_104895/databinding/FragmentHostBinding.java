/*
 * Binds fragment_host, whose FrameLayout root is also the rootFrame view, so both fields refer to
 * one object. Unlike the lookup-based bind methods, bind here only null-checks and casts the root;
 * no child is searched for.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_host
 */
@SuppressWarnings("ALL")
public final class FragmentHostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootFrame;

  private FragmentHostBinding(@NonNull final FrameLayout rootView,
      @NonNull final FrameLayout rootFrame) {
    this.rootView = rootView;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentHostBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with attachToRoot false returns the FrameLayout itself rather than parent, which
    // bind relies on when it casts the root.
    final View root = inflater.inflate(R.layout.fragment_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentHostBinding.bind(root);
  }

  @NonNull
  public static FragmentHostBinding bind(@NonNull final View rootView) {
    // The explicit check turns a null argument into a NullPointerException with the message
    // rootView; a root that is not a FrameLayout instead fails at the cast with
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the rootFrame view.
    final FrameLayout rootFrame = (FrameLayout) rootView;
    return new FragmentHostBinding(rootFrame, rootFrame);
  }
}

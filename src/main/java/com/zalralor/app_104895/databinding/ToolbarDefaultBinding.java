/*
 * Binds a layout whose root is itself the Toolbar, so the binding has no child fields and getRoot
 * returns the toolbar directly. inflate delegates to bind, which only checks the view for null and
 * casts it.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ToolbarDefaultBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private ToolbarDefaultBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the Toolbar itself rather than parent; parent must
    // be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.toolbar_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarDefaultBinding bind(@NonNull View rootView) {
    // No ID lookups are made here; the only checks are this null guard and the cast below, which
    // throws ClassCastException if the root is not a Toolbar.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ToolbarDefaultBinding((Toolbar) rootView);
  }
}

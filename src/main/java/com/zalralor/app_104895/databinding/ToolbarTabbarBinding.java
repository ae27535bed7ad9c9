/*
 * Binds the tab-bar header layout, which is rooted at a CustomAppBarLayout and holds a TabLayout
 * and a Toolbar. inflate delegates to bind, which looks up tabs before toolbar. A binding is
 * returned only when both exist; otherwise the first missing one is reported by its resource name.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.zalralor.app_104895.R;
import com.zalralor.app_104895.util.layout.CustomAppBarLayout;

public final class ToolbarTabbarBinding implements ViewBinding {
  /**
   * The root is cast to CustomAppBarLayout in bind, so this layout's top-level element must be of
   * that type.
   */
  @NonNull
  private final CustomAppBarLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  private ToolbarTabbarBinding(@NonNull CustomAppBarLayout rootView, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CustomAppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarTabbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarTabbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the CustomAppBarLayout root, not parent; attaching below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.toolbar_tabbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarTabbarBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Because tabs is checked first, the error names tabs when both views are missing and names
    // toolbar only when tabs is present.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // A root of any type other than CustomAppBarLayout fails here with ClassCastException after
      // both lookups have succeeded.
      return new ToolbarTabbarBinding((CustomAppBarLayout) rootView, tabs, toolbar);
    }
    // Expands the ID of the missing view, still held in id, into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

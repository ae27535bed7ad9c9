/*
 * Gives typed access to the content_custom layout, whose ConstraintLayout root holds a
 * SwipeRefreshLayout and an AdvancedWebView. Both inflate overloads lead to bind, which looks up
 * each child by ID inside the root. If a child is missing, bind throws a NullPointerException
 * naming the first ID not found; otherwise it passes the views to the private constructor, whose
 * final fields are the only state.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;
import com.zalralor.app_104895.providers.web.AdvancedWebView;

/**
 * A view binding class for the layout content_custom
 */
@SuppressWarnings("ALL")
public final class ContentCustomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshlayout;

  @NonNull
  public final AdvancedWebView webView;

  private ContentCustomBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final SwipeRefreshLayout refreshlayout, @NonNull final AdvancedWebView webView) {
    this.rootView = rootView;
    this.refreshlayout = refreshlayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCustomBinding inflate(@NonNull final LayoutInflater inflater) {
    return ContentCustomBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCustomBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root, which bind
    // needs; a non-null parent still supplies layout params, and attaching happens below.
    final View root = inflater.inflate(R.layout.content_custom, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return ContentCustomBinding.bind(root);
  }

  @NonNull
  public static ContentCustomBinding bind(@NonNull final View rootView) {
    int id;
    // id is set before each lookup, so after the break it holds the first missing view's ID: with
    // refreshlayout found but webView absent, the message names webView.
    missingId: {
      id = R.id.refreshlayout;
      final SwipeRefreshLayout refreshlayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (refreshlayout != null) {
        id = R.id.webView;
        final AdvancedWebView webView = (AdvancedWebView) rootView.findViewById(id);
        if (webView != null) {

          return new ContentCustomBinding((ConstraintLayout) rootView, refreshlayout, webView);
        }
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

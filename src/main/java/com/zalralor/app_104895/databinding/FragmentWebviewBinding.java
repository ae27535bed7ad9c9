/*
 * Binds the fragment_webview layout, a FrameLayout root holding a SwipeRefreshLayout with id
 * refreshlayout and an AdvancedWebView with id webView, a view class from the app's providers.web
 * package. inflate builds the hierarchy and passes it to bind. bind finds both views and keeps
 * them in final fields, which screens built on this layout then use.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;
import com.zalralor.app_104895.providers.web.AdvancedWebView;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshlayout;

  @NonNull
  public final AdvancedWebView webView;

  /**
   * Private, so each binding has passed bind's null checks for both views.
   */
  private FragmentWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout refreshlayout, @NonNull AdvancedWebView webView) {
    this.rootView = rootView;
    this.refreshlayout = refreshlayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and addView below attaches only when asked.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    // This branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    // If refreshlayout is missing, the break happens before webView is looked up, and the message
    // names refreshlayout.
    missingId: {
      id = R.id.refreshlayout;
      SwipeRefreshLayout refreshlayout = rootView.findViewById(id);
      if (refreshlayout == null) {
        break missingId;
      }

      id = R.id.webView;
      // If the view with this id is not an AdvancedWebView, this assignment throws
      // ClassCastException instead of reaching the null check.
      AdvancedWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new FragmentWebviewBinding((FrameLayout) rootView, refreshlayout, webView);
    }
    // The resource name of the last id tried goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

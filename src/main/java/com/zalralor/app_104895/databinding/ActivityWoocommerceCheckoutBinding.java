/*
 * Keeps typed, final references to the root and seven views of the checkout layout so callers skip
 * repeated lookups. Both inflate overloads end in bind, and bind is the only code that calls the
 * private constructor. bind checks each required ID in a fixed order and stops at the first one
 * that is absent. The root RelativeLayout is also exposed as activityCheckOut. The toolbar entry
 * is a nested ToolbarDefaultBinding built from an included view.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ActivityWoocommerceCheckoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityCheckOut;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final TextView cartEmptySubtitle;

  @NonNull
  public final RelativeLayout finishedView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ToolbarDefaultBinding toolbarActionbar;

  @NonNull
  public final WebView webView;

  /**
   * Private, so every instance comes from bind, which has already checked every argument for null.
   */
  private ActivityWoocommerceCheckoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityCheckOut, @NonNull Button buttonOk,
      @NonNull TextView cartEmptySubtitle, @NonNull RelativeLayout finishedView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull ToolbarDefaultBinding toolbarActionbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.activityCheckOut = activityCheckOut;
    this.buttonOk = buttonOk;
    this.cartEmptySubtitle = cartEmptySubtitle;
    this.finishedView = finishedView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarActionbar = toolbarActionbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWoocommerceCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWoocommerceCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the layout's own root instead of
    // the parent. Attaching is then done by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_woocommerce_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWoocommerceCheckoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    RelativeLayout rootView_;
    int id;
    // Each step sets id before its lookup, so after a break id still holds the ID that failed.
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view error. This one object becomes both
      // rootView and activityCheckOut.
      rootView_ = (RelativeLayout) rootView;
      id = R.id.button_ok;
      Button buttonOk = rootView.findViewById(id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.cart_empty_subtitle;
      TextView cartEmptySubtitle = rootView.findViewById(id);
      if (cartEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.finished_view;
      RelativeLayout finishedView = rootView.findViewById(id);
      if (finishedView == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_actionbar;
      // Fetched as a plain View because ToolbarDefaultBinding.bind checks the toolbar's own
      // children and may throw its own missing-view error.
      View toolbarActionbar = rootView.findViewById(id);
      if (toolbarActionbar == null) {
        break missingId;
      }
      ToolbarDefaultBinding binding_toolbarActionbar = ToolbarDefaultBinding.bind(toolbarActionbar);

      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWoocommerceCheckoutBinding((RelativeLayout) rootView, rootView_, buttonOk,
          cartEmptySubtitle, finishedView, swipeRefreshLayout, binding_toolbarActionbar, webView);
    }
    // getResourceName returns the package-qualified name. A missing button_ok yields a message
    // ending in ":id/button_ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

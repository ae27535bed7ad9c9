/*
 * Binds the fragment_webview_no_connection layout, whose RelativeLayout root holds an ImageView
 * with id imageView2, a Button with id retry_button and a TextView with id title. The root is
 * exposed twice: through getRoot and as the public emptyView field. inflate and bind follow the
 * same path as the other bindings. The one difference is that bind takes emptyView straight from
 * the root instead of searching for it by id.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWebviewNoConnectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView title;

  /**
   * Called only by bind, which passes the same root object as both rootView and emptyView.
   */
  private FragmentWebviewNoConnectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout emptyView, @NonNull ImageView imageView2,
      @NonNull Button retryButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.imageView2 = imageView2;
    this.retryButton = retryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewNoConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewNoConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach. Attaching, if asked, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_webview_no_connection, parent, false);
    // A true flag with a null parent fails at this addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewNoConnectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the empty view.
      RelativeLayout emptyView = (RelativeLayout) rootView;

      // The cast just above runs before any lookup, so a root of another type fails with
      // ClassCastException first. emptyView has no id, so it can never be the one named in the
      // missing-view message.
      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // getRoot() and emptyView return the same object, so a change made through either one shows
      // in the other.
      return new FragmentWebviewNoConnectionBinding((RelativeLayout) rootView, emptyView, imageView2,
          retryButton, title);
    }
    // Reached only through a break. id holds imageView2, retry_button or title, whichever was
    // missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

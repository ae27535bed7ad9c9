/*
 * Binds the fragment_webview_actionbar layout, a LinearLayout root holding two ImageButtons with
 * ids goBack and goForward. Each inflate overload ends in bind, which finds both buttons and wraps
 * them with the root in a binding. If either button is absent, bind throws and names it.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWebviewActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton goBack;

  @NonNull
  public final ImageButton goForward;

  /**
   * Called only from bind, after both buttons have been found.
   */
  private FragmentWebviewActionbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton goBack, @NonNull ImageButton goForward) {
    this.rootView = rootView;
    this.goBack = goBack;
    this.goForward = goForward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // This leaves the root unattached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated on its own, and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_webview_actionbar, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewActionbarBinding bind(@NonNull View rootView) {
    int id;
    // goBack is looked up before goForward, so if both are missing the message names goBack.
    missingId: {
      id = R.id.goBack;
      ImageButton goBack = rootView.findViewById(id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.goForward;
      ImageButton goForward = rootView.findViewById(id);
      if (goForward == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new FragmentWebviewActionbarBinding((LinearLayout) rootView, goBack, goForward);
    }
    // id still holds the lookup that failed, so its resource name identifies the missing button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

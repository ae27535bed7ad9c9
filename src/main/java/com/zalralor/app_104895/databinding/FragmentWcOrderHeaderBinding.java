/*
 * Wraps the fragment_wc_order_header layout in typed fields. Its RelativeLayout root holds a
 * TextView for the header text and two ImageViews, one of them with id user_sign_out_button. The
 * inflate overloads build the hierarchy and delegate to bind. bind resolves the three ids in order
 * and either returns a filled binding or throws, naming the first id it could not find.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcOrderHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView orderHeaderText;

  @NonNull
  public final ImageView userSignOutButton;

  /**
   * Only bind calls this, after each argument has been checked against null.
   */
  private FragmentWcOrderHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView orderHeaderText,
      @NonNull ImageView userSignOutButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.orderHeaderText = orderHeaderText;
    this.userSignOutButton = userSignOutButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcOrderHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent: the root stays detached and gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcOrderHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added below only on request, so the returned view is
    // always the layout's own root.
    View root = inflater.inflate(R.layout.fragment_wc_order_header, parent, false);
    // If attachToParent is true with a null parent, the addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcOrderHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides the message. If imageView and order_header_text were both
    // absent, only imageView would be reported, because the first break leaves id at
    // R.id.imageView.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.order_header_text;
      TextView orderHeaderText = rootView.findViewById(id);
      if (orderHeaderText == null) {
        break missingId;
      }

      id = R.id.user_sign_out_button;
      ImageView userSignOutButton = rootView.findViewById(id);
      if (userSignOutButton == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentWcOrderHeaderBinding((RelativeLayout) rootView, imageView, orderHeaderText,
          userSignOutButton);
    }
    // The message carries the resource name, not the raw integer, so the missing entry can be
    // found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

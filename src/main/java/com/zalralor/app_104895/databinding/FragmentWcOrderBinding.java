/*
 * Binds the fragment_wc_order layout, a LinearLayout root holding four TextViews for an order's
 * date, description, status and total, to typed public fields. Callers either inflate a fresh
 * hierarchy through one of the inflate overloads or pass an existing root to bind. Both paths end
 * in bind, which looks up each view once and stores it, so later code reads fields instead of
 * repeating findViewById.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderDescription;

  @NonNull
  public final TextView orderStatus;

  @NonNull
  public final TextView orderTotal;

  /**
   * Private, so every instance comes from bind, which has already checked that each view was
   * found.
   */
  private FragmentWcOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView orderDate,
      @NonNull TextView orderDescription, @NonNull TextView orderStatus,
      @NonNull TextView orderTotal) {
    this.rootView = rootView;
    this.orderDate = orderDate;
    this.orderDescription = orderDescription;
    this.orderStatus = orderStatus;
    this.orderTotal = orderTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the parent supply layout params. Attaching is done by hand below,
    // so bind receives the new root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_wc_order, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before testing it, so a break out of this block leaves id naming
    // the first view that was absent.
    missingId: {
      id = R.id.orderDate;
      TextView orderDate = rootView.findViewById(id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.orderDescription;
      TextView orderDescription = rootView.findViewById(id);
      if (orderDescription == null) {
        break missingId;
      }

      id = R.id.orderStatus;
      TextView orderStatus = rootView.findViewById(id);
      if (orderStatus == null) {
        break missingId;
      }

      id = R.id.orderTotal;
      TextView orderTotal = rootView.findViewById(id);
      if (orderTotal == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentWcOrderBinding((LinearLayout) rootView, orderDate, orderDescription,
          orderStatus, orderTotal);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

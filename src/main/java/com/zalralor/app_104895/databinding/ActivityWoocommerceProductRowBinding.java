/*
 * Binds a TableRow-rooted layout that holds two TextViews, key and value. inflate builds the row
 * and bind checks for both IDs, key first. A missing ID throws a NullPointerException naming the
 * first absent one.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ActivityWoocommerceProductRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView key;

  @NonNull
  public final TextView value;

  /**
   * key and value share a type, so swapping them here would compile and silently exchange the two
   * views.
   */
  private ActivityWoocommerceProductRowBinding(@NonNull TableRow rootView, @NonNull TextView key,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.key = key;
    this.value = value;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWoocommerceProductRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWoocommerceProductRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the row itself, which bind then
    // casts. attachToParent true requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_woocommerce_product_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWoocommerceProductRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    missingId: {
      id = R.id.key;
      TextView key = rootView.findViewById(id);
      if (key == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // The root is cast to TableRow only after both lookups succeed. A wrong root type with both
      // views present fails here with ClassCastException.
      return new ActivityWoocommerceProductRowBinding((TableRow) rootView, key, value);
    }
    // With key missing, id still holds R.id.key, so the message ends in ":id/key".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

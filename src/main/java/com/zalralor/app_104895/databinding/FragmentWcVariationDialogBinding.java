/*
 * Binds the fragment_wc_variation_dialog layout. Its LinearLayout root holds a Button with id
 * cart_button, a nested LinearLayout with id chipgroup_holder, and a TextView with id
 * chipgroup_result. Both inflate overloads end in bind, which finds the three views in that order
 * and stores them in final public fields. Code that uses the dialog then reaches these views
 * through the binding instead of looking them up again.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcVariationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cartButton;

  @NonNull
  public final LinearLayout chipgroupHolder;

  @NonNull
  public final TextView chipgroupResult;

  /**
   * Private and called only from bind, once all three lookups have returned non-null views.
   */
  private FragmentWcVariationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button cartButton, @NonNull LinearLayout chipgroupHolder,
      @NonNull TextView chipgroupResult) {
    this.rootView = rootView;
    this.cartButton = cartButton;
    this.chipgroupHolder = chipgroupHolder;
    this.chipgroupResult = chipgroupResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcVariationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcVariationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching it, so the value handed to bind is the dialog's own
    // root.
    View root = inflater.inflate(R.layout.fragment_wc_variation_dialog, parent, false);
    // This path calls addView on parent, so it needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcVariationDialogBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block stands in for repeated throw statements. Any failed lookup breaks out to
    // the single throw below, with id set to the failed lookup.
    missingId: {
      id = R.id.cart_button;
      Button cartButton = rootView.findViewById(id);
      if (cartButton == null) {
        break missingId;
      }

      id = R.id.chipgroup_holder;
      // The result is assigned to a LinearLayout variable, so a view with this id of another type
      // throws ClassCastException, not the missing-view error.
      LinearLayout chipgroupHolder = rootView.findViewById(id);
      if (chipgroupHolder == null) {
        break missingId;
      }

      id = R.id.chipgroup_result;
      TextView chipgroupResult = rootView.findViewById(id);
      if (chipgroupResult == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root of the inflated layout is not a
      // LinearLayout.
      return new FragmentWcVariationDialogBinding((LinearLayout) rootView, cartButton,
          chipgroupHolder, chipgroupResult);
    }
    // The message uses the id's resource name, which is easier to read than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_wc_header_slider_products layout, a LinearLayout root with a RecyclerView
 * whose id is product_list. inflate builds the tree and calls bind, which returns a holder with
 * the root and the list, or throws naming product_list when it is absent.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcHeaderSliderProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The list is only located here. This class sets neither its adapter nor its layout manager.
   */
  @NonNull
  public final RecyclerView productList;

  private FragmentWcHeaderSliderProductsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView productList) {
    this.rootView = rootView;
    this.productList = productList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcHeaderSliderProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcHeaderSliderProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, then added to the parent only if attachToParent is true. A
    // null parent in that case throws at addView.
    View root = inflater.inflate(R.layout.fragment_wc_header_slider_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcHeaderSliderProductsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.product_list;
      RecyclerView productList = rootView.findViewById(id);
      if (productList == null) {
        break missingId;
      }

      return new FragmentWcHeaderSliderProductsBinding((LinearLayout) rootView, productList);
    }
    // There is only one lookup, so id here is R.id.product_list and the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

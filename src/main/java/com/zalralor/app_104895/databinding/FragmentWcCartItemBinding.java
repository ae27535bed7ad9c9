/*
 * Binds one cart line item layout with a LinearLayout root: a product image, name, details,
 * current and regular price texts, and a button row holding edit and delete controls. bind looks
 * up eight ids in order and throws a NullPointerException naming the first that is absent.
 * Otherwise it returns an instance whose final fields point at those views for as long as the item
 * view is in use.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcCartItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a child container found by id, distinct from the root even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout cartProductButtons;

  /**
   * The edit and delete controls are typed as TextView, so their ids must name a TextView or a
   * subclass such as Button for the assignment in bind to succeed.
   */
  @NonNull
  public final TextView overflowDelete;

  @NonNull
  public final TextView overflowEdit;

  @NonNull
  public final TextView productDetails;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productPriceRegular;

  /**
   * The constructor is private, so every instance comes from bind with all eight views already
   * checked for null.
   */
  private FragmentWcCartItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cartProductButtons, @NonNull TextView overflowDelete,
      @NonNull TextView overflowEdit, @NonNull TextView productDetails,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull TextView productPrice, @NonNull TextView productPriceRegular) {
    this.rootView = rootView;
    this.cartProductButtons = cartProductButtons;
    this.overflowDelete = overflowDelete;
    this.overflowEdit = overflowEdit;
    this.productDetails = productDetails;
    this.productImage = productImage;
    this.productName = productName;
    this.productPrice = productPrice;
    this.productPriceRegular = productPriceRegular;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcCartItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut inflates with no parent, so the root's layout attributes are left unresolved
    // until the caller adds it to a container with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcCartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, but attachment happens only
    // through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wc_cart_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcCartItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order is cart_product_buttons, overflowDelete, overflowEdit, productDetails,
    // productImage, productName, productPrice, productPriceRegular. If productImage and
    // productPriceRegular are both missing, only productImage, the fifth check, is reported.
    missingId: {
      id = R.id.cart_product_buttons;
      LinearLayout cartProductButtons = rootView.findViewById(id);
      if (cartProductButtons == null) {
        break missingId;
      }

      id = R.id.overflowDelete;
      TextView overflowDelete = rootView.findViewById(id);
      if (overflowDelete == null) {
        break missingId;
      }

      id = R.id.overflowEdit;
      TextView overflowEdit = rootView.findViewById(id);
      if (overflowEdit == null) {
        break missingId;
      }

      id = R.id.productDetails;
      TextView productDetails = rootView.findViewById(id);
      if (productDetails == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = rootView.findViewById(id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = rootView.findViewById(id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = rootView.findViewById(id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.productPriceRegular;
      TextView productPriceRegular = rootView.findViewById(id);
      if (productPriceRegular == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after all lookups succeed; a root of another type throws
      // ClassCastException here.
      return new FragmentWcCartItemBinding((LinearLayout) rootView, cartProductButtons,
          overflowDelete, overflowEdit, productDetails, productImage, productName, productPrice,
          productPriceRegular);
    }
    // The failed id is turned into its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

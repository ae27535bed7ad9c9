/*
 * Gives typed access to the fragment_wc_product_card layout. Its LinearLayout root contains two
 * ImageViews, overflow and productImage, and four TextViews for a name, a price, a regular price
 * and a sale label. A hierarchy from inflate, or one supplied by the caller, goes through bind.
 * bind checks the six ids one after another and builds the binding only when all of them resolve.
 * The fields are final and public, so a binding stays tied to the one view tree it was built from.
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

public final class FragmentWcProductCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView overflow;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productPriceRegular;

  @NonNull
  public final TextView saleLabel;

  /**
   * Reached only from bind, so none of the six view fields is null.
   */
  private FragmentWcProductCardBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView overflow, @NonNull ImageView productImage,
      @NonNull TextView productName, @NonNull TextView productPrice,
      @NonNull TextView productPriceRegular, @NonNull TextView saleLabel) {
    this.rootView = rootView;
    this.overflow = overflow;
    this.productImage = productImage;
    this.productName = productName;
    this.productPrice = productPrice;
    this.productPriceRegular = productPriceRegular;
    this.saleLabel = saleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card's root has no layout params from a container until a caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The parent is used only for layout params, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_wc_product_card, parent, false);
    // This branch needs a non-null parent. A true flag with null fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcProductCardBinding bind(@NonNull View rootView) {
    int id;
    // Field names are camelCase forms of the ids: sale_label becomes saleLabel, while productImage
    // keeps its form. The id variable always holds the lookup in progress, so a break reports that
    // one.
    missingId: {
      id = R.id.overflow;
      ImageView overflow = rootView.findViewById(id);
      if (overflow == null) {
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

      // Example: if only sale_label were missing, the five earlier lookups would succeed and id
      // would end as R.id.sale_label, so the exception would name that entry.
      id = R.id.sale_label;
      TextView saleLabel = rootView.findViewById(id);
      if (saleLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails here with
      // ClassCastException.
      return new FragmentWcProductCardBinding((LinearLayout) rootView, overflow, productImage,
          productName, productPrice, productPriceRegular, saleLabel);
    }
    // Reached only by a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

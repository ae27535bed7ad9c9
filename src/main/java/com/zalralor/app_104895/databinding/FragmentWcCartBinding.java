/*
 * Binds the cart screen layout: a RelativeLayout root with a checkout list, a price total area, a
 * finish button, an empty-cart panel and an included loading layout. bind resolves each id in a
 * fixed order and wraps the included loading view in its own FragmentWcLoadingBinding. It throws a
 * NullPointerException naming the first missing id.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcCartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is not a separate child. bind sets it to the root itself, so it and getRoot return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout activityCheckOut;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final TextView cartEmptySubtitle;

  @NonNull
  public final RelativeLayout emptyView;

  /**
   * This holds a nested binding for the included loading layout rather than a raw View, so that
   * layout's views are reached through this object.
   */
  @NonNull
  public final FragmentWcLoadingBinding loadingView;

  @NonNull
  public final LinearLayout priceHolder;

  @NonNull
  public final RecyclerView recycleViewCheckOut;

  @NonNull
  public final TextView textViewCheckOutPrice;

  @NonNull
  public final RelativeLayout totalHolder;

  private FragmentWcCartBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityCheckOut, @NonNull Button btnFinish,
      @NonNull TextView cartEmptySubtitle, @NonNull RelativeLayout emptyView,
      @NonNull FragmentWcLoadingBinding loadingView, @NonNull LinearLayout priceHolder,
      @NonNull RecyclerView recycleViewCheckOut, @NonNull TextView textViewCheckOutPrice,
      @NonNull RelativeLayout totalHolder) {
    this.rootView = rootView;
    this.activityCheckOut = activityCheckOut;
    this.btnFinish = btnFinish;
    this.cartEmptySubtitle = cartEmptySubtitle;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.priceHolder = priceHolder;
    this.recycleViewCheckOut = recycleViewCheckOut;
    this.textViewCheckOutPrice = textViewCheckOutPrice;
    this.totalHolder = totalHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wc_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcCartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast before any lookup and without an id, so a root that is not a
      // RelativeLayout throws ClassCastException before any missing-view check runs. id is still
      // unassigned here, which compiles because every break below comes after id has been set.
      RelativeLayout activityCheckOut = (RelativeLayout) rootView;

      id = R.id.btnFinish;
      Button btnFinish = rootView.findViewById(id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.cart_empty_subtitle;
      TextView cartEmptySubtitle = rootView.findViewById(id);
      if (cartEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.empty_view;
      RelativeLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // This lookup uses a plain View because it is the root of an included layout. The nested
      // bind call below resolves that layout's own children, and its result replaces the view in
      // the constructor call.
      View loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }
      FragmentWcLoadingBinding binding_loadingView = FragmentWcLoadingBinding.bind(loadingView);

      // The nested binding is created before the remaining checks run. If loading_view is present
      // but total_holder is missing, that binding is built and then discarded when the error is
      // thrown.
      id = R.id.price_holder;
      LinearLayout priceHolder = rootView.findViewById(id);
      if (priceHolder == null) {
        break missingId;
      }

      id = R.id.recycleViewCheckOut;
      RecyclerView recycleViewCheckOut = rootView.findViewById(id);
      if (recycleViewCheckOut == null) {
        break missingId;
      }

      id = R.id.textViewCheckOutPrice;
      TextView textViewCheckOutPrice = rootView.findViewById(id);
      if (textViewCheckOutPrice == null) {
        break missingId;
      }

      id = R.id.total_holder;
      RelativeLayout totalHolder = rootView.findViewById(id);
      if (totalHolder == null) {
        break missingId;
      }

      return new FragmentWcCartBinding((RelativeLayout) rootView, activityCheckOut, btnFinish,
          cartEmptySubtitle, emptyView, binding_loadingView, priceHolder, recycleViewCheckOut,
          textViewCheckOutPrice, totalHolder);
    }
    // id holds whichever of the eight lookups failed first, and its resource name becomes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the twelve named children of the fragment_wc_filter_dialog layout, under a LinearLayout
 * root, to public fields. Callers either inflate the layout through inflate, which then calls
 * bind, or pass an existing root to bind directly. bind fetches the views one by one, and the
 * first lookup that returns null aborts the whole binding with an exception. An instance therefore
 * exists only when all twelve views are present, and its final fields are set once in the
 * constructor.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcFilterDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryChip;

  @NonNull
  public final TextView categoryChipNumber;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final CheckBox checkboxFeatured;

  @NonNull
  public final CheckBox checkboxInstock;

  @NonNull
  public final CheckBox checkboxSale;

  @NonNull
  public final LinearLayout chipContainer;

  @NonNull
  public final TextView currencyMaxPrice;

  @NonNull
  public final TextView currencyMinPrice;

  @NonNull
  public final EditText maxPrice;

  @NonNull
  public final EditText minPrice;

  @NonNull
  public final Spinner orderSpinner;

  /**
   * Private, so instances come only from bind, which has already checked every view argument
   * against null.
   */
  private FragmentWcFilterDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryChip, @NonNull TextView categoryChipNumber,
      @NonNull Spinner categorySpinner, @NonNull CheckBox checkboxFeatured,
      @NonNull CheckBox checkboxInstock, @NonNull CheckBox checkboxSale,
      @NonNull LinearLayout chipContainer, @NonNull TextView currencyMaxPrice,
      @NonNull TextView currencyMinPrice, @NonNull EditText maxPrice, @NonNull EditText minPrice,
      @NonNull Spinner orderSpinner) {
    this.rootView = rootView;
    this.categoryChip = categoryChip;
    this.categoryChipNumber = categoryChipNumber;
    this.categorySpinner = categorySpinner;
    this.checkboxFeatured = checkboxFeatured;
    this.checkboxInstock = checkboxInstock;
    this.checkboxSale = checkboxSale;
    this.chipContainer = chipContainer;
    this.currencyMaxPrice = currencyMaxPrice;
    this.currencyMinPrice = currencyMinPrice;
    this.maxPrice = maxPrice;
    this.minPrice = minPrice;
    this.orderSpinner = orderSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, and the parent, if any, only lets the inflater build
    // matching layout parameters. The root is added afterwards by addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_wc_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcFilterDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // The twelve lookups follow the field order, so with several views absent the error names the
    // earliest one in this sequence. For example, if both max_price and min_price are missing,
    // max_price is reported.
    missingId: {
      id = R.id.category_chip;
      TextView categoryChip = rootView.findViewById(id);
      if (categoryChip == null) {
        break missingId;
      }

      id = R.id.category_chip_number;
      TextView categoryChipNumber = rootView.findViewById(id);
      if (categoryChipNumber == null) {
        break missingId;
      }

      id = R.id.category_spinner;
      Spinner categorySpinner = rootView.findViewById(id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.checkbox_featured;
      CheckBox checkboxFeatured = rootView.findViewById(id);
      if (checkboxFeatured == null) {
        break missingId;
      }

      id = R.id.checkbox_instock;
      CheckBox checkboxInstock = rootView.findViewById(id);
      if (checkboxInstock == null) {
        break missingId;
      }

      id = R.id.checkbox_sale;
      CheckBox checkboxSale = rootView.findViewById(id);
      if (checkboxSale == null) {
        break missingId;
      }

      id = R.id.chip_container;
      LinearLayout chipContainer = rootView.findViewById(id);
      if (chipContainer == null) {
        break missingId;
      }

      id = R.id.currency_max_price;
      TextView currencyMaxPrice = rootView.findViewById(id);
      if (currencyMaxPrice == null) {
        break missingId;
      }

      id = R.id.currency_min_price;
      TextView currencyMinPrice = rootView.findViewById(id);
      if (currencyMinPrice == null) {
        break missingId;
      }

      id = R.id.max_price;
      // maxPrice and minPrice are EditText fields. A view with that id but of another type fails
      // the assignment with ClassCastException rather than reaching the null check.
      EditText maxPrice = rootView.findViewById(id);
      if (maxPrice == null) {
        break missingId;
      }

      id = R.id.min_price;
      EditText minPrice = rootView.findViewById(id);
      if (minPrice == null) {
        break missingId;
      }

      id = R.id.order_spinner;
      Spinner orderSpinner = rootView.findViewById(id);
      if (orderSpinner == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException, even after all
      // twelve lookups succeeded.
      return new FragmentWcFilterDialogBinding((LinearLayout) rootView, categoryChip,
          categoryChipNumber, categorySpinner, checkboxFeatured, checkboxInstock, checkboxSale,
          chipContainer, currencyMaxPrice, currencyMinPrice, maxPrice, minPrice, orderSpinner);
    }
    // id holds the last id tried, which is the one that returned null. getResourceName turns it
    // into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

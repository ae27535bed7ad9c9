/*
 * Binds the listview_slider_chip layout: a FrameLayout root with two TextViews, category_chip and
 * category_chip_number. Whether reached through inflate or called on an existing view, bind finds
 * both text views by id, the chip first, and returns a holder, or throws if either is absent.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ListviewSliderChipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView categoryChip;

  @NonNull
  public final TextView categoryChipNumber;

  private ListviewSliderChipBinding(@NonNull FrameLayout rootView,
      @NonNull TextView categoryChip, @NonNull TextView categoryChipNumber) {
    this.rootView = rootView;
    this.categoryChip = categoryChip;
    this.categoryChipNumber = categoryChipNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewSliderChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewSliderChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at inflation. When attachToParent is true the view is
    // added on the next line, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.listview_slider_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewSliderChipBinding bind(@NonNull View rootView) {
    int id;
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

      // A root that is not a FrameLayout makes this cast throw ClassCastException, even when both
      // children were found.
      return new ListviewSliderChipBinding((FrameLayout) rootView, categoryChip,
          categoryChipNumber);
    }
    // The message carries the full resource name of the chip view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

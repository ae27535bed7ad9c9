/*
 * Binds the listview_slider layout, whose root is a HorizontalScrollView wrapping one
 * LinearLayout, slider_content. bind finds that inner layout by id and keeps it in a public field,
 * and both inflate overloads feed their result through bind.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ListviewSliderBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout sliderContent;

  private ListviewSliderBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout sliderContent) {
    this.rootView = rootView;
    this.sliderContent = sliderContent;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding to it is left to the check below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.listview_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewSliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.slider_content;
      LinearLayout sliderContent = rootView.findViewById(id);
      if (sliderContent == null) {
        break missingId;
      }

      // The root must be a HorizontalScrollView for this cast. Only one child is looked up, so
      // finding it is the only other requirement.
      return new ListviewSliderBinding((HorizontalScrollView) rootView, sliderContent);
    }
    // id here is always the slider_content id, the only lookup that can fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

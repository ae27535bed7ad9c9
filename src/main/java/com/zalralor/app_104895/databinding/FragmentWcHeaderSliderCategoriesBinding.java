/*
 * Binds the fragment_wc_header_slider_categories layout: a LinearLayout root and a LinearLayout
 * with id slider_content found under it. inflate creates the tree and calls bind. bind finds
 * slider_content and returns it with the root in an immutable holder, or throws naming
 * slider_content when it is absent.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcHeaderSliderCategoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id starting from the root. Callers reach it through this field and reach the outer
   * layout through getRoot.
   */
  @NonNull
  public final LinearLayout sliderContent;

  private FragmentWcHeaderSliderCategoriesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout sliderContent) {
    this.rootView = rootView;
    this.sliderContent = sliderContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcHeaderSliderCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcHeaderSliderCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout parameters while leaving attachment to the addView call. That
    // call runs only when attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wc_header_slider_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcHeaderSliderCategoriesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.slider_content;
      LinearLayout sliderContent = rootView.findViewById(id);
      if (sliderContent == null) {
        break missingId;
      }

      // Both casts must hold: the root as a LinearLayout here, and slider_content as a
      // LinearLayout at the lookup above. Either mismatch throws ClassCastException.
      return new FragmentWcHeaderSliderCategoriesBinding((LinearLayout) rootView, sliderContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

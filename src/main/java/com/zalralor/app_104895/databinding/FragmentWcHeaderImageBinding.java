/*
 * Binds the fragment_wc_header_image layout, a LinearLayout root holding one RoundedImageView with
 * id header_image. inflate creates the views and calls bind, which returns a holder only when that
 * view is found and otherwise throws with its resource name.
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
import com.zalralor.app_104895.util.layout.RoundedImageView;

public final class FragmentWcHeaderImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's RoundedImageView, so a view with this id but of another class fails the
   * lookup with ClassCastException.
   */
  @NonNull
  public final RoundedImageView headerImage;

  private FragmentWcHeaderImageBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView headerImage) {
    this.rootView = rootView;
    this.headerImage = headerImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcHeaderImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcHeaderImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root to the parent only on request. attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_wc_header_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcHeaderImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.header_image;
      RoundedImageView headerImage = rootView.findViewById(id);
      if (headerImage == null) {
        break missingId;
      }

      return new FragmentWcHeaderImageBinding((LinearLayout) rootView, headerImage);
    }
    // With a single lookup, id here is always R.id.header_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_wordpress_list_row layout, a LinearLayout root holding TextViews with ids
 * date and title and a RoundedImageView with id thumbImage, from the app's util.layout package.
 * inflate creates a row and sends it through bind. bind finds the three views in the order date,
 * thumbImage, title and stores them, so code that fills the row can set its fields directly.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;
import com.zalralor.app_104895.util.layout.RoundedImageView;

public final class FragmentWordpressListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final RoundedImageView thumbImage;

  @NonNull
  public final TextView title;

  /**
   * Private, so a binding exists only once bind has found all three views.
   */
  private FragmentWordpressListRowBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull RoundedImageView thumbImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.thumbImage = thumbImage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWordpressListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row root has no container layout params until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWordpressListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached, and the parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_wordpress_list_row, parent, false);
    // Setting the flag without a parent fails at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWordpressListRowBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a failure at any step leaves id naming the view that
    // was absent.
    missingId: {
      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      // A view with id thumbImage that is not a RoundedImageView throws ClassCastException here.
      RoundedImageView thumbImage = rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The row's root must be a LinearLayout for this cast to succeed.
      return new FragmentWordpressListRowBinding((LinearLayout) rootView, date, thumbImage, title);
    }
    // The exception names the missing view by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

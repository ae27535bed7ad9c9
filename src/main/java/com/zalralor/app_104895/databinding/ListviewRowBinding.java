/*
 * Binds the listview_row layout, a LinearLayout root with date and title TextViews and a
 * RoundedImageView thumbnail. Inflation and binding form one path: inflate builds the view tree,
 * bind resolves the three children by id and wraps them, and getRoot hands back the root.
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

public final class ListviewRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final RoundedImageView thumbImage;

  @NonNull
  public final TextView title;

  private ListviewRowBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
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
  public static ListviewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for layout params keeps a single add, done below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.listview_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.thumbImage;
      // The thumbnail must be the app's RoundedImageView; a plain ImageView under this id fails
      // the implicit cast.
      RoundedImageView thumbImage = rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ListviewRowBinding((LinearLayout) rootView, date, thumbImage, title);
    }
    // Lookups run date, thumbnail, then title, and the first null ends the block, so only that one
    // id is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

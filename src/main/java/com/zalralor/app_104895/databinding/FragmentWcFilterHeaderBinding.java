/*
 * Binds the fragment_wc_filter_header layout, whose root is a RelativeLayout, to its compact and
 * normal image buttons and its filter button. inflate builds the tree and delegates to bind, which
 * looks up the three views in the order compact, filter, normal. bind either returns a holder with
 * all of them or throws naming the first one missing.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentWcFilterHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton compact;

  /**
   * A plain Button, unlike compact and normal, which are ImageButton instances.
   */
  @NonNull
  public final Button filter;

  @NonNull
  public final ImageButton normal;

  private FragmentWcFilterHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton compact, @NonNull Button filter, @NonNull ImageButton normal) {
    this.rootView = rootView;
    this.compact = compact;
    this.filter = filter;
    this.normal = normal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcFilterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcFilterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at inflation. Attaching happens in the next
    // step and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wc_filter_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcFilterHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.compact;
      ImageButton compact = rootView.findViewById(id);
      if (compact == null) {
        break missingId;
      }

      id = R.id.filter;
      Button filter = rootView.findViewById(id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.normal;
      ImageButton normal = rootView.findViewById(id);
      if (normal == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FragmentWcFilterHeaderBinding((RelativeLayout) rootView, compact, filter, normal);
    }
    // Example: if compact and filter resolve but normal does not, id is R.id.normal here and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the listview_empty layout, whose RelativeLayout root holds an ImageView with id
 * cloud_footer, two Buttons, a RelativeLayout with id empty_view, and TextViews with ids subtitle
 * and title. Unlike the no-connection binding, empty_view here is found by id rather than taken
 * from the root. inflate and bind work as elsewhere: bind finds the six views in a fixed order and
 * builds the binding only if every one is present.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ListviewEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cloudFooter;

  @NonNull
  public final Button emptyButton;

  @NonNull
  public final Button emptyButtonSecondary;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance has all six views confirmed non-null by bind.
   */
  private ListviewEmptyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cloudFooter,
      @NonNull Button emptyButton, @NonNull Button emptyButtonSecondary,
      @NonNull RelativeLayout emptyView, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.cloudFooter = cloudFooter;
    this.emptyButton = emptyButton;
    this.emptyButtonSecondary = emptyButtonSecondary;
    this.emptyView = emptyView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. The parent only shapes layout params, and attaching
    // happens below on request.
    View root = inflater.inflate(R.layout.listview_empty, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is cloud_footer, empty_button, empty_button_secondary, empty_view,
    // subtitle, title. Example: if empty_button_secondary and title were both missing, the break
    // at empty_button_secondary would stop the search, and only that id would be reported.
    missingId: {
      id = R.id.cloud_footer;
      ImageView cloudFooter = rootView.findViewById(id);
      if (cloudFooter == null) {
        break missingId;
      }

      id = R.id.empty_button;
      Button emptyButton = rootView.findViewById(id);
      if (emptyButton == null) {
        break missingId;
      }

      id = R.id.empty_button_secondary;
      Button emptyButtonSecondary = rootView.findViewById(id);
      if (emptyButtonSecondary == null) {
        break missingId;
      }

      // empty_view is a separate lookup here and is not the root, unless the root itself carries
      // this id.
      id = R.id.empty_view;
      // A view with id empty_view that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, which throws ClassCastException for any other root
      // type.
      return new ListviewEmptyBinding((RelativeLayout) rootView, cloudFooter, emptyButton,
          emptyButtonSecondary, emptyView, subtitle, title);
    }
    // getResourceName gives a readable name for the id that triggered the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds fragment_overview_card_image, a RelativeLayout root with an ImageView whose ID is image
 * and a TextView whose ID is title. inflate builds the tree and hands it to bind, which checks
 * image and then title, throws naming the first missing ID, and otherwise builds the binding
 * holding both in final fields.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_overview_card_image
 */
@SuppressWarnings("ALL")
public final class FragmentOverviewCardImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private FragmentOverviewCardImageBinding(@NonNull final RelativeLayout rootView,
      @NonNull final ImageView image, @NonNull final TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverviewCardImageBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentOverviewCardImageBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverviewCardImageBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the RelativeLayout root for bind; parent, if
    // given, only supplies layout params until addView attaches the root, which needs parent to be
    // non-null.
    final View root = inflater.inflate(R.layout.fragment_overview_card_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentOverviewCardImageBinding.bind(root);
  }

  @NonNull
  public static FragmentOverviewCardImageBinding bind(@NonNull final View rootView) {
    // id is reassigned before each lookup, so with image present and title missing it ends as
    // R.id.title and the message names title; if image is missing, title is never searched.
    int id;
    missingId: {
      id = R.id.image;
      final ImageView image = (ImageView) rootView.findViewById(id);
      if (image != null) {
        id = R.id.title;
        final TextView title = (TextView) rootView.findViewById(id);
        if (title != null) {

          return new FragmentOverviewCardImageBinding((RelativeLayout) rootView, image, title);
        }
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

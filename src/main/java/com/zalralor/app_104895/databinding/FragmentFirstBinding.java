/*
 * Binds fragment_first, a ConstraintLayout root containing a Button and a TextView found by the
 * IDs button_first and textview_first. Either inflate overload builds the tree and calls bind,
 * which checks the Button first and the TextView second. bind throws with the first missing ID's
 * name, and on success keeps both views in final fields.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_first
 */
@SuppressWarnings("ALL")
public final class FragmentFirstBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final TextView textviewFirst;

  private FragmentFirstBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Button buttonFirst, @NonNull final TextView textviewFirst) {
    this.rootView = rootView;
    this.buttonFirst = buttonFirst;
    this.textviewFirst = textviewFirst;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentFirstBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Because the inflater never attaches, the returned view is the ConstraintLayout root that
    // bind casts; the later addView requires parent to be non-null when attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentFirstBinding.bind(root);
  }

  @NonNull
  public static FragmentFirstBinding bind(@NonNull final View rootView) {
    int id;
    // If button_first is absent, the TextView is never looked up, so id stays R.id.button_first
    // and only that view is named even when both are missing.
    missingId: {
      id = R.id.button_first;
      final Button buttonFirst = (Button) rootView.findViewById(id);
      if (buttonFirst != null) {
        id = R.id.textview_first;
        final TextView textviewFirst = (TextView) rootView.findViewById(id);
        if (textviewFirst != null) {

          return new FragmentFirstBinding((ConstraintLayout) rootView, buttonFirst, textviewFirst);
        }
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

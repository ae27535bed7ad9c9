/*
 * Binds the listview_highlight_text layout, a RelativeLayout root with a plain background View and
 * two TextViews for the date and the highlight text. Inflating goes through bind, which resolves
 * the three children by id and either returns a holder exposing them as final fields or throws.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ListviewHighlightTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewHighlight;

  private ListviewHighlightTextBinding(@NonNull RelativeLayout rootView,
      @NonNull View background, @NonNull TextView textViewDate,
      @NonNull TextView textViewHighlight) {
    this.rootView = rootView;
    this.background = background;
    this.textViewDate = textViewDate;
    this.textViewHighlight = textViewHighlight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewHighlightTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewHighlightTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach forced to false, parent is used only for layout params. A caller asking for
    // attachment must pass a non-null parent, which receives the view on the next line.
    View root = inflater.inflate(R.layout.listview_highlight_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewHighlightTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // background is looked up as a bare View, so any view type with this id passes.
      id = R.id.background;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = rootView.findViewById(id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewHighlight;
      TextView textViewHighlight = rootView.findViewById(id);
      if (textViewHighlight == null) {
        break missingId;
      }

      return new ListviewHighlightTextBinding((RelativeLayout) rootView, background, textViewDate,
          textViewHighlight);
    }
    // getResourceName turns the failing id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

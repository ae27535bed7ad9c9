/*
 * Binds the listview_highlight layout: a RelativeLayout root holding an image and two text views,
 * one for the date and one for the highlight text. The inflate overloads inflate the layout and
 * pass the root to bind. bind looks up each child by id in a fixed order and returns a holder
 * whose public fields give direct access to them, or throws naming the first child it could not
 * find.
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

public final class ListviewHighlightBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewHighlight;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewHighlight;

  private ListviewHighlightBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewHighlight, @NonNull TextView textViewDate,
      @NonNull TextView textViewHighlight) {
    this.rootView = rootView;
    this.imageViewHighlight = imageViewHighlight;
    this.textViewDate = textViewDate;
    this.textViewHighlight = textViewHighlight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root the parent's layout params
    // and leaves the actual add to the branch below.
    View root = inflater.inflate(R.layout.listview_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewHighlightBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before testing, so a break leaves the id of the failing
    // view for the message after the block. The image is checked first, then the date, then the
    // highlight text.
    missingId: {
      id = R.id.imageViewHighlight;
      ImageView imageViewHighlight = rootView.findViewById(id);
      if (imageViewHighlight == null) {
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

      // The cast assumes the layout's root is a RelativeLayout; a root of another type throws
      // ClassCastException.
      return new ListviewHighlightBinding((RelativeLayout) rootView, imageViewHighlight,
          textViewDate, textViewHighlight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

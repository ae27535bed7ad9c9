/*
 * Holds direct references to the views of the song request form, so callers reach its four
 * labelled input fields and the submit button without repeated lookups. Either inflate overload
 * builds the view tree and hands it to bind. bind looks up each required child by id and stops at
 * the first one that is absent; otherwise it builds an instance whose fields stay fixed for its
 * lifetime. getRoot returns the top RelativeLayout.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentSongRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText artistText;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final EditText dedicatedText;

  @NonNull
  public final TextView dedicatedTextView;

  @NonNull
  public final EditText nameText;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText titleText;

  @NonNull
  public final TextView titleTextView;

  /**
   * This is the same object as rootView. bind fills it by casting the root, not by an id lookup,
   * so it always refers to the top-level layout.
   */
  @NonNull
  public final RelativeLayout viewGroup;

  private FragmentSongRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText artistText, @NonNull TextView artistTextView,
      @NonNull EditText dedicatedText, @NonNull TextView dedicatedTextView,
      @NonNull EditText nameText, @NonNull TextView nameTextView, @NonNull Button submitButton,
      @NonNull EditText titleText, @NonNull TextView titleTextView,
      @NonNull RelativeLayout viewGroup) {
    this.rootView = rootView;
    this.artistText = artistText;
    this.artistTextView = artistTextView;
    this.dedicatedText = dedicatedText;
    this.dedicatedTextView = dedicatedTextView;
    this.nameText = nameText;
    this.nameTextView = nameTextView;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.titleTextView = titleTextView;
    this.viewGroup = viewGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This shortcut passes no parent. The root's layout attributes from the XML are then not
   * resolved against any container, so whoever adds the root to a parent must supply layout
   * params.
   */
  @NonNull
  public static FragmentSongRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSongRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root. Attaching is
    // never delegated to it; the explicit addView below does that. When attachToParent is true,
    // parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_song_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSongRequestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before searching, so a break out of this block leaves id
    // holding the first absent view, and later views are not checked. For example, if both
    // artistText and titleText are missing, only artistText is reported.
    missingId: {
      id = R.id.artistText;
      EditText artistText = rootView.findViewById(id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.artistTextView;
      TextView artistTextView = rootView.findViewById(id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.dedicatedText;
      EditText dedicatedText = rootView.findViewById(id);
      if (dedicatedText == null) {
        break missingId;
      }

      id = R.id.dedicatedTextView;
      TextView dedicatedTextView = rootView.findViewById(id);
      if (dedicatedTextView == null) {
        break missingId;
      }

      id = R.id.nameText;
      EditText nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = rootView.findViewById(id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      EditText titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; a root of any other type throws
      // ClassCastException here instead of the missing-view error below.
      RelativeLayout viewGroup = (RelativeLayout) rootView;

      return new FragmentSongRequestBinding((RelativeLayout) rootView, artistText, artistTextView,
          dedicatedText, dedicatedTextView, nameText, nameTextView, submitButton, titleText,
          titleTextView, viewGroup);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message names the view as declared in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

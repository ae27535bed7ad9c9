/*
 * Binds fragment_attachment, a RelativeLayout root with eight required children: two
 * LinearLayouts, an ImageView, two TextViews, a FrameLayout, an ImageButton and a plain View.
 * inflate creates the tree and passes it to bind, which looks the children up in a fixed order and
 * stops at the first one missing. Only when all eight are found does the private constructor store
 * them in public final fields alongside the private root.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_attachment
 */
@SuppressWarnings("ALL")
public final class FragmentAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout attachmentProgress;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final LinearLayout bottomHolder;

  @NonNull
  public final TextView description;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final TextView textView;

  /**
   * Typed as plain View, so bind stores the lookup result without a cast, and a view of any class
   * with this ID is accepted.
   */
  @NonNull
  public final View thumbnailContainerPadding;

  private FragmentAttachmentBinding(@NonNull final RelativeLayout rootView,
      @NonNull final LinearLayout attachmentProgress, @NonNull final ImageView backgroundImage,
      @NonNull final LinearLayout bottomHolder, @NonNull final TextView description,
      @NonNull final FrameLayout fragment, @NonNull final ImageButton playButton,
      @NonNull final TextView textView, @NonNull final View thumbnailContainerPadding) {
    this.rootView = rootView;
    this.attachmentProgress = attachmentProgress;
    this.backgroundImage = backgroundImage;
    this.bottomHolder = bottomHolder;
    this.description = description;
    this.fragment = fragment;
    this.playButton = playButton;
    this.textView = textView;
    this.thumbnailContainerPadding = thumbnailContainerPadding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttachmentBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentAttachmentBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttachmentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is never told to attach, which keeps root as the layout's RelativeLayout
    // instead of the parent; here parent only informs layout params.
    final View root = inflater.inflate(R.layout.fragment_attachment, parent, false);
    // If attachToParent is true and parent is null, addView fails with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentAttachmentBinding.bind(root);
  }

  @NonNull
  public static FragmentAttachmentBinding bind(@NonNull final View rootView) {
    // id always holds the ID being looked up, so the exception reports the first gap in lookup
    // order. If playButton is absent, for instance, the later textView and padding lookups never
    // run and the message names playButton.
    int id;
    missingId: {
      id = R.id.attachmentProgress;
      final LinearLayout attachmentProgress = (LinearLayout) rootView.findViewById(id);
      if (attachmentProgress != null) {
        id = R.id.backgroundImage;
        final ImageView backgroundImage = (ImageView) rootView.findViewById(id);
        if (backgroundImage != null) {
          id = R.id.bottomHolder;
          final LinearLayout bottomHolder = (LinearLayout) rootView.findViewById(id);
          if (bottomHolder != null) {
            id = R.id.description;
            final TextView description = (TextView) rootView.findViewById(id);
            if (description != null) {
              id = R.id.fragment;
              final FrameLayout fragment = (FrameLayout) rootView.findViewById(id);
              if (fragment != null) {
                id = R.id.playButton;
                final ImageButton playButton = (ImageButton) rootView.findViewById(id);
                if (playButton != null) {
                  id = R.id.textView;
                  final TextView textView = (TextView) rootView.findViewById(id);
                  if (textView != null) {
                    // This lookup uses R.id.thumbnail_container_padding while the field is
                    // thumbnailContainerPadding, so a failure message shows the underscore form of
                    // the name.
                    id = R.id.thumbnail_container_padding;
                    final View thumbnailContainerPadding = rootView.findViewById(id);
                    if (thumbnailContainerPadding != null) {

                      // The cast requires rootView to be a RelativeLayout; any other root type
                      // raises ClassCastException here rather than the missing-ID error.
                      return new FragmentAttachmentBinding((RelativeLayout) rootView,
                          attachmentProgress, backgroundImage, bottomHolder, description, fragment,
                          playButton, textView, thumbnailContainerPadding);
                    }
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the list_item_mix_audio_rewind_featured layout, so
 * callers do not need to look views up by id again. Both inflate overloads create the layout and
 * pass its root to bind. bind looks up fourteen child views by id in a fixed order and stops at
 * the first one it cannot find. Only bind calls the private constructor, so every instance has a
 * non-null reference in each field. getRoot returns the same ConstraintLayout that was bound, and
 * the binding keeps no other state.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import za.co.immedia.alchemy.R;

public final class ListItemMixAudioRewindFeaturedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final ImageView downloadIndicator;

  @NonNull
  public final ConstraintLayout downloadView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView headerTitleTextView;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView premiumTag;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final TextView retryTextView;

  @NonNull
  public final ImageView slantImageView;

  @NonNull
  public final ImageView thumbnailImageView;

  @NonNull
  public final TextView timestampTextView;

  /**
   * Reached only from bind, after all fourteen lookups have succeeded, which is why every
   * parameter can be non-null. It stores the references without checking them again.
   */
  private ListItemMixAudioRewindFeaturedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelButton, @NonNull ImageView downloadIndicator,
      @NonNull ConstraintLayout downloadView, @NonNull ConstraintLayout header,
      @NonNull TextView headerTitleTextView, @NonNull ImageView optionsButton,
      @NonNull ImageView playPauseButton, @NonNull TextView premiumTag,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView progressTextView,
      @NonNull TextView retryTextView, @NonNull ImageView slantImageView,
      @NonNull ImageView thumbnailImageView, @NonNull TextView timestampTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.downloadIndicator = downloadIndicator;
    this.downloadView = downloadView;
    this.header = header;
    this.headerTitleTextView = headerTitleTextView;
    this.optionsButton = optionsButton;
    this.playPauseButton = playPauseButton;
    this.premiumTag = premiumTag;
    this.progressIndicator = progressIndicator;
    this.progressTextView = progressTextView;
    this.retryTextView = retryTextView;
    this.slantImageView = slantImageView;
    this.thumbnailImageView = thumbnailImageView;
    this.timestampTextView = timestampTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMixAudioRewindFeaturedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMixAudioRewindFeaturedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand lets the parent supply layout
    // params while the root itself is returned, not the parent. With attachToParent true, parent
    // must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.list_item_mix_audio_rewind_featured, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child view throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ListItemMixAudioRewindFeaturedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.downloadIndicator;
      ImageView downloadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (downloadIndicator == null) {
        break missingId;
      }

      id = R.id.download_view;
      ConstraintLayout downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_title_text_view;
      TextView headerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextView == null) {
        break missingId;
      }

      id = R.id.options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.premium_tag;
      TextView premiumTag = ViewBindings.findChildViewById(rootView, id);
      if (premiumTag == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.progress_text_view;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }

      id = R.id.retry_text_view;
      TextView retryTextView = ViewBindings.findChildViewById(rootView, id);
      if (retryTextView == null) {
        break missingId;
      }

      id = R.id.slant_image_view;
      ImageView slantImageView = ViewBindings.findChildViewById(rootView, id);
      if (slantImageView == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_view;
      ImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      id = R.id.timestamp_text_view;
      TextView timestampTextView = ViewBindings.findChildViewById(rootView, id);
      if (timestampTextView == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast here assumes rootView is a
      // ConstraintLayout.
      return new ListItemMixAudioRewindFeaturedBinding((ConstraintLayout) rootView, cancelButton,
          downloadIndicator, downloadView, header, headerTitleTextView, optionsButton,
          playPauseButton, premiumTag, progressIndicator, progressTextView, retryTextView,
          slantImageView, thumbnailImageView, timestampTextView);
    }
    // For example, if the header view is absent, id is R.id.header at the break, getResourceName
    // returns a name of the form package:id/header, and the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

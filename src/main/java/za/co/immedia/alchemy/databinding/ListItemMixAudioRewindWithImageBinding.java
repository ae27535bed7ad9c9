/*
 * Holds typed references to the views of the list_item_mix_audio_rewind_with_image layout. It uses
 * the same inflate-then-bind path as the other item bindings, but has eighteen child views,
 * including title and description text, a card, an image inside a RelativeLayout, and a tag
 * container. Either inflate overload builds the view tree and hands the root to bind. bind looks
 * up every child by id in a fixed order and throws on the first one it cannot find. The private
 * constructor is reached only from bind, so every field of a built instance refers to a view in
 * that tree.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import za.co.immedia.alchemy.R;

public final class ListItemMixAudioRewindWithImageBinding implements ViewBinding {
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
  public final TextView headerDescriptionTextView;

  @NonNull
  public final TextView headerTitleTextView;

  @NonNull
  public final LinearLayout llTitleDescription;

  @NonNull
  public final MaterialCardView mixContentCardView;

  @NonNull
  public final ImageView mixedImageView;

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
  public final RelativeLayout rlMixedImageView;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final TextView timestampTextView;

  /**
   * Called only by bind, once all eighteen lookups have returned views. The constructor just
   * stores them, so it adds no checks of its own.
   */
  private ListItemMixAudioRewindWithImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelButton, @NonNull ImageView downloadIndicator,
      @NonNull ConstraintLayout downloadView, @NonNull ConstraintLayout header,
      @NonNull TextView headerDescriptionTextView, @NonNull TextView headerTitleTextView,
      @NonNull LinearLayout llTitleDescription, @NonNull MaterialCardView mixContentCardView,
      @NonNull ImageView mixedImageView, @NonNull ImageView optionsButton,
      @NonNull ImageView playPauseButton, @NonNull TextView premiumTag,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView progressTextView,
      @NonNull TextView retryTextView, @NonNull RelativeLayout rlMixedImageView,
      @NonNull LinearLayout tagContainer, @NonNull TextView timestampTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.downloadIndicator = downloadIndicator;
    this.downloadView = downloadView;
    this.header = header;
    this.headerDescriptionTextView = headerDescriptionTextView;
    this.headerTitleTextView = headerTitleTextView;
    this.llTitleDescription = llTitleDescription;
    this.mixContentCardView = mixContentCardView;
    this.mixedImageView = mixedImageView;
    this.optionsButton = optionsButton;
    this.playPauseButton = playPauseButton;
    this.premiumTag = premiumTag;
    this.progressIndicator = progressIndicator;
    this.progressTextView = progressTextView;
    this.retryTextView = retryTextView;
    this.rlMixedImageView = rlMixedImageView;
    this.tagContainer = tagContainer;
    this.timestampTextView = timestampTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMixAudioRewindWithImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMixAudioRewindWithImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root rather than the parent.
    // Attaching by hand afterwards keeps that return value while still letting the parent shape
    // the layout params. attachToParent true needs a non-null parent, because addView is then
    // called on it.
    View root = inflater.inflate(R.layout.list_item_mix_audio_rewind_with_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a failed lookup throws while the root stays in
    // parent.
    return bind(root);
  }

  @NonNull
  public static ListItemMixAudioRewindWithImageBinding bind(@NonNull View rootView) {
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

      id = R.id.header_description_text_view;
      TextView headerDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.header_title_text_view;
      TextView headerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextView == null) {
        break missingId;
      }

      id = R.id.llTitleDescription;
      LinearLayout llTitleDescription = ViewBindings.findChildViewById(rootView, id);
      if (llTitleDescription == null) {
        break missingId;
      }

      // findChildViewById has a generic return type, so this assignment converts the found view to
      // MaterialCardView. A layout element of another class with this id fails here with a
      // ClassCastException instead of returning null.
      id = R.id.mix_content_card_view;
      MaterialCardView mixContentCardView = ViewBindings.findChildViewById(rootView, id);
      if (mixContentCardView == null) {
        break missingId;
      }

      id = R.id.mixed_image_view;
      ImageView mixedImageView = ViewBindings.findChildViewById(rootView, id);
      if (mixedImageView == null) {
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

      // Lookups run in this fixed order, so if both this view and a later one such as
      // tag_container are missing, only rl_mixed_image_view is reported.
      id = R.id.rl_mixed_image_view;
      RelativeLayout rlMixedImageView = ViewBindings.findChildViewById(rootView, id);
      if (rlMixedImageView == null) {
        break missingId;
      }

      id = R.id.tag_container;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.timestamp_text_view;
      TextView timestampTextView = ViewBindings.findChildViewById(rootView, id);
      if (timestampTextView == null) {
        break missingId;
      }

      // Reached only after all eighteen views were found. The cast to ConstraintLayout applies to
      // the root that was passed in.
      return new ListItemMixAudioRewindWithImageBinding((ConstraintLayout) rootView, cancelButton,
          downloadIndicator, downloadView, header, headerDescriptionTextView, headerTitleTextView,
          llTitleDescription, mixContentCardView, mixedImageView, optionsButton, playPauseButton,
          premiumTag, progressIndicator, progressTextView, retryTextView, rlMixedImageView,
          tagContainer, timestampTextView);
    }
    // For example, if the lookup for R.id.premium_tag returns null, id still holds that value,
    // getResourceName turns it into a name of the form package:id/premium_tag, and the
    // NullPointerException message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

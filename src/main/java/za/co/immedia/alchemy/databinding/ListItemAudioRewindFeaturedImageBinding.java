/*
 * Gives typed, non-null access to the twenty child views of the featured-image audio rewind list
 * item. Both inflate overloads build the layout and delegate to bind. bind looks up each required
 * child by id in a fixed order. It builds the binding only when every child is found, and
 * otherwise throws at the first one that is absent. The private constructor only stores what bind
 * found, so each public field is set once and never reassigned. getRoot returns the same
 * ConstraintLayout that the lookups searched under.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of list_item_audio_rewind_featured_image.xml. */
public final class ListItemAudioRewindFeaturedImageBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout header;

  /**
   * Declared as ImageView, so if the layout puts an unrelated view class under this id, the
   * generic lookup's cast in bind fails with ClassCastException rather than yielding null.
   */
  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView headerTitleTextView;

  @NonNull
  public final ImageView downloadIndicator;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final ImageView thumbnailImageView;

  @NonNull
  public final ConstraintLayout textContainer;

  @NonNull
  public final TextView topTimestampTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView readMoreView;

  @NonNull
  public final TextView premiumTag;

  @NonNull
  public final TextView sponsoredTag;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final TextView timestampTextView;

  /**
   * The only ImageButton among the icon views; the layout must declare this id with that class or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final ImageButton likeButton;

  @NonNull
  public final ConstraintLayout downloadView;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final TextView retryTextView;

  @NonNull
  public final ImageView cancelButton;

  /**
   * Stores the views bind already found. Argument order must match the call in bind: many
   * parameters share a type, so swapping two would still compile but wire the wrong views.
   */
  private ListItemAudioRewindFeaturedImageBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout header, @NonNull ImageView playPauseButton, @NonNull TextView headerTitleTextView, @NonNull ImageView downloadIndicator, @NonNull ImageView optionsButton, @NonNull ImageView thumbnailImageView, @NonNull ConstraintLayout textContainer, @NonNull TextView topTimestampTextView, @NonNull TextView titleTextView, @NonNull TextView descriptionTextView, @NonNull ImageView readMoreView, @NonNull TextView premiumTag, @NonNull TextView sponsoredTag, @NonNull LinearLayout tagContainer, @NonNull TextView timestampTextView, @NonNull ImageButton likeButton, @NonNull ConstraintLayout downloadView, @NonNull TextView progressTextView, @NonNull TextView retryTextView, @NonNull ImageView cancelButton) {
    this.rootView = rootView;
    this.header = header;
    this.playPauseButton = playPauseButton;
    this.headerTitleTextView = headerTitleTextView;
    this.downloadIndicator = downloadIndicator;
    this.optionsButton = optionsButton;
    this.thumbnailImageView = thumbnailImageView;
    this.textContainer = textContainer;
    this.topTimestampTextView = topTimestampTextView;
    this.titleTextView = titleTextView;
    this.descriptionTextView = descriptionTextView;
    this.readMoreView = readMoreView;
    this.premiumTag = premiumTag;
    this.sponsoredTag = sponsoredTag;
    this.tagContainer = tagContainer;
    this.timestampTextView = timestampTextView;
    this.likeButton = likeButton;
    this.downloadView = downloadView;
    this.progressTextView = progressTextView;
    this.retryTextView = retryTextView;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAudioRewindFeaturedImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: nothing is attached, and the root gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAudioRewindFeaturedImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False here means the inflater only borrows parent for layout params; attaching happens just
    // below, and parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.list_item_audio_rewind_featured_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAudioRewindFeaturedImageBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so after a break it names the first missing
    // view. For example, if header is found but play_pause_button is not, it holds
    // R.id.play_pause_button.
    int id;
    // The labelled block works as a forward jump: any break skips the return and lands on the
    // exception after the block.
    missingId: {
      id = R.id.header;
      // findChildViewById searches only the descendants of rootView, so the root itself can never
      // satisfy one of these ids.
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.header_title_text_view;
      TextView headerTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleTextView == null) {
        break missingId;
      }

      id = R.id.downloadIndicator;
      ImageView downloadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (downloadIndicator == null) {
        break missingId;
      }

      id = R.id.options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_view;
      ImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      id = R.id.text_container;
      ConstraintLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.top_timestamp_text_view;
      TextView topTimestampTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTimestampTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.read_more_view;
      ImageView readMoreView = ViewBindings.findChildViewById(rootView, id);
      if (readMoreView == null) {
        break missingId;
      }

      id = R.id.premium_tag;
      TextView premiumTag = ViewBindings.findChildViewById(rootView, id);
      if (premiumTag == null) {
        break missingId;
      }

      id = R.id.sponsored_tag;
      TextView sponsoredTag = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredTag == null) {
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

      id = R.id.like_button;
      ImageButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      // Unlike the other list items, this download view is not paired with a progress indicator
      // lookup; only the progress text, retry and cancel views are bound for it.
      id = R.id.download_view;
      ConstraintLayout downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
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

      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The root is cast here, so a root that is not
      // a ConstraintLayout throws ClassCastException even when every child exists.
      return new ListItemAudioRewindFeaturedImageBinding((ConstraintLayout) rootView, header, playPauseButton, headerTitleTextView, downloadIndicator, optionsButton, thumbnailImageView, textContainer, topTimestampTextView, titleTextView, descriptionTextView, readMoreView, premiumTag, sponsoredTag, tagContainer, timestampTextView, likeButton, downloadView, progressTextView, retryTextView, cancelButton);
    }
    // getResourceName turns the numeric id into a full resource name; for a missing cancel button,
    // the name ends in id/cancel_button.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying that name, raised for the first missing view only; lookups
    // after it are never attempted.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the list_item_mix_audio layout and holds a final, typed reference to its
 * ConstraintLayout root and to twenty of its child views. Both inflate overloads end in bind, and
 * bind can also be called directly on a view that is already inflated. bind finds every child by
 * ID in a fixed order and only then calls the private constructor, so a built instance never has
 * an unset field. If the layout lacks any of these IDs, bind throws a NullPointerException naming
 * the first missing ID and no binding is returned.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import za.co.immedia.alchemy.R;

public final class ListItemMixAudioBinding implements ViewBinding {
  /**
   * Returned by getRoot. It holds the same view that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each child field gets its type from the typed local it was assigned to in bind.
   * findChildViewById returns an unchecked generic, so if the layout's widget is of another class,
   * the assignment throws a ClassCastException instead of a null result.
   */
  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView downloadIndicator;

  @NonNull
  public final ConstraintLayout downloadView;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final TextView headerTitleTextView;

  @NonNull
  public final ImageButton likeButton;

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
  public final ImageView readMoreView;

  @NonNull
  public final TextView retryTextView;

  @NonNull
  public final TextView sponsoredTag;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final ConstraintLayout textContainer;

  @NonNull
  public final TextView timestampTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView topTimestampTextView;

  private ListItemMixAudioBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cancelButton,
      @NonNull TextView descriptionTextView, @NonNull ImageView downloadIndicator,
      @NonNull ConstraintLayout downloadView, @NonNull ConstraintLayout header,
      @NonNull TextView headerTitleTextView, @NonNull ImageButton likeButton,
      @NonNull ImageView optionsButton, @NonNull ImageView playPauseButton,
      @NonNull TextView premiumTag, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull TextView progressTextView, @NonNull ImageView readMoreView,
      @NonNull TextView retryTextView, @NonNull TextView sponsoredTag,
      @NonNull LinearLayout tagContainer, @NonNull ConstraintLayout textContainer,
      @NonNull TextView timestampTextView, @NonNull TextView titleTextView,
      @NonNull TextView topTimestampTextView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.descriptionTextView = descriptionTextView;
    this.downloadIndicator = downloadIndicator;
    this.downloadView = downloadView;
    this.header = header;
    this.headerTitleTextView = headerTitleTextView;
    this.likeButton = likeButton;
    this.optionsButton = optionsButton;
    this.playPauseButton = playPauseButton;
    this.premiumTag = premiumTag;
    this.progressIndicator = progressIndicator;
    this.progressTextView = progressTextView;
    this.readMoreView = readMoreView;
    this.retryTextView = retryTextView;
    this.sponsoredTag = sponsoredTag;
    this.tagContainer = tagContainer;
    this.textContainer = textContainer;
    this.timestampTextView = timestampTextView;
    this.titleTextView = titleTextView;
    this.topTimestampTextView = topTimestampTextView;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes from the XML have no parent to be
   * resolved against and the caller must set layout params if they matter.
   */
  @NonNull
  public static ListItemMixAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is called on it directly. A
   * parent given with false is used only to build the root's layout params.
   */
  @NonNull
  public static ListItemMixAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, and bind receives the view whose children it searches.
    View root = inflater.inflate(R.layout.list_item_mix_audio, parent, false);
    if (attachToParent) {
      // The root is added after inflation, which has the same effect as inflating with
      // attachToRoot true while still keeping a handle on the root.
      parent.addView(root);
    }
    // Runs after any addView, so a missing-ID failure leaves the root already attached to the
    // parent.
    return bind(root);
  }

  /**
   * Each lookup first stores its ID in id and then breaks out of the labeled block on a null
   * result, so after the block id holds exactly the ID that failed. For example, if cancel_button
   * is found but description_text_view is not, the second check breaks with id equal to
   * R.id.description_text_view, and the thrown message names that resource.
   */
  @NonNull
  public static ListItemMixAudioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cancel_button;
      // findChildViewById searches the descendants of rootView but not rootView itself. If
      // rootView is not a ViewGroup, this first lookup returns null and the error names
      // cancel_button.
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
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

      id = R.id.like_button;
      ImageButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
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

      id = R.id.read_more_view;
      ImageView readMoreView = ViewBindings.findChildViewById(rootView, id);
      if (readMoreView == null) {
        break missingId;
      }

      id = R.id.retry_text_view;
      TextView retryTextView = ViewBindings.findChildViewById(rootView, id);
      if (retryTextView == null) {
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

      id = R.id.text_container;
      ConstraintLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.timestamp_text_view;
      TextView timestampTextView = ViewBindings.findChildViewById(rootView, id);
      if (timestampTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.top_timestamp_text_view;
      TextView topTimestampTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTimestampTextView == null) {
        break missingId;
      }

      // This cast is reached only after all twenty lookups succeed. A root that is not a
      // ConstraintLayout throws a ClassCastException here rather than the missing-ID error.
      return new ListItemMixAudioBinding((ConstraintLayout) rootView, cancelButton,
          descriptionTextView, downloadIndicator, downloadView, header, headerTitleTextView,
          likeButton, optionsButton, playPauseButton, premiumTag, progressIndicator,
          progressTextView, readMoreView, retryTextView, sponsoredTag, tagContainer, textContainer,
          timestampTextView, titleTextView, topTimestampTextView);
    }
    // Turns the numeric ID into its full package:type/entry resource name, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used to report a layout that lacks one of the required views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

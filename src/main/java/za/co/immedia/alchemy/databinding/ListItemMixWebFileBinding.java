/*
 * Gives typed access to the seventeen child views of the web-file mix list item under a
 * LinearLayout root. Both inflate overloads end in bind. bind looks up each required child in a
 * fixed order, recording the current id before each lookup. If every view is found, the private
 * constructor stores them in final public fields. Otherwise bind stops at the first absent view
 * and throws with its resource name. getRoot returns the root that bind cast.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of list_item_mix_web_file.xml. */
public final class ListItemMixWebFileBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout in this item, while the featured-image item binds its header as a
   * ConstraintLayout; code handling both must use a common supertype.
   */
  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView headerTitleTextView;

  @NonNull
  public final ImageView downloadIndicator;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final TextView sponsoredTag;

  /**
   * A TextView here, unlike the ImageView premiumTag of the e-book and on-demand audio items.
   */
  @NonNull
  public final TextView premiumTag;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView readMoreView;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final TextView timestampTextView;

  /**
   * The only ImageButton; the layout must declare like_button with that class or a subclass, or
   * the lookup's cast in bind fails.
   */
  @NonNull
  public final ImageButton likeButton;

  @NonNull
  public final ConstraintLayout downloadView;

  /**
   * Paired with progressTextView inside the download view; the layout must use the Material
   * LinearProgressIndicator class, or a subclass, under this id.
   */
  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final TextView retryTextView;

  @NonNull
  public final ImageView cancelButton;

  /**
   * Stores what bind found; the argument order must match the call in bind, because many
   * neighbouring parameters share a type and a swap would go unnoticed by the compiler.
   */
  private ListItemMixWebFileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout header, @NonNull ImageView iconImageView, @NonNull TextView headerTitleTextView, @NonNull ImageView downloadIndicator, @NonNull ImageView optionsButton, @NonNull TextView sponsoredTag, @NonNull TextView premiumTag, @NonNull TextView descriptionTextView, @NonNull ImageView readMoreView, @NonNull LinearLayout tagContainer, @NonNull TextView timestampTextView, @NonNull ImageButton likeButton, @NonNull ConstraintLayout downloadView, @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView progressTextView, @NonNull TextView retryTextView, @NonNull ImageView cancelButton) {
    this.rootView = rootView;
    this.header = header;
    this.iconImageView = iconImageView;
    this.headerTitleTextView = headerTitleTextView;
    this.downloadIndicator = downloadIndicator;
    this.optionsButton = optionsButton;
    this.sponsoredTag = sponsoredTag;
    this.premiumTag = premiumTag;
    this.descriptionTextView = descriptionTextView;
    this.readMoreView = readMoreView;
    this.tagContainer = tagContainer;
    this.timestampTextView = timestampTextView;
    this.likeButton = likeButton;
    this.downloadView = downloadView;
    this.progressIndicator = progressIndicator;
    this.progressTextView = progressTextView;
    this.retryTextView = retryTextView;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMixWebFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMixWebFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here; attaching is done below, and requires a non-null
    // parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_mix_web_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMixWebFileBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. For example, if header and icon_image_view are found
    // but header_title_text_view is not, it holds R.id.header_title_text_view at the break.
    int id;
    // Any break leaves this labelled block, skipping the return and reaching the exception after
    // it.
    missingId: {
      id = R.id.header;
      // findChildViewById searches only the descendants of rootView, so the root never matches any
      // of these ids.
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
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

      id = R.id.sponsored_tag;
      TextView sponsoredTag = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredTag == null) {
        break missingId;
      }

      id = R.id.premium_tag;
      TextView premiumTag = ViewBindings.findChildViewById(rootView, id);
      if (premiumTag == null) {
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

      id = R.id.download_view;
      ConstraintLayout downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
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

      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed. The root is cast here, so a root that is
      // not a LinearLayout throws ClassCastException even when every child exists.
      return new ListItemMixWebFileBinding((LinearLayout) rootView, header, iconImageView, headerTitleTextView, downloadIndicator, optionsButton, sponsoredTag, premiumTag, descriptionTextView, readMoreView, tagContainer, timestampTextView, likeButton, downloadView, progressIndicator, progressTextView, retryTextView, cancelButton);
    }
    // Converts the failed numeric id into its resource name, which ends in id/ followed by the
    // view's id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException naming only the first missing view; the remaining lookups are never
    // attempted.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

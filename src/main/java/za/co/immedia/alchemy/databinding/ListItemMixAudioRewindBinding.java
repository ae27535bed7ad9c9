/*
 * Inflates or wraps the list_item_mix_audio_rewind layout and holds its ConstraintLayout root with
 * thirteen typed child views. This is a smaller child set than the other mix-audio bindings: it
 * has no title, description, like, read-more or tag views, and it adds a slant ImageView.
 * Inflation goes through bind, which finds the children in order and builds the binding only when
 * all thirteen are present. A missing ID makes bind throw a NullPointerException that names it.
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

public final class ListItemMixAudioRewindBinding implements ViewBinding {
  /**
   * Handed out by getRoot. It is the view passed to bind, cast to ConstraintLayout after every
   * child is found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field types must agree with the layout's widgets. A mismatch throws a ClassCastException
   * at the matching assignment in bind, not a null result.
   */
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

  /**
   * The only child specific to this layout. It is looked up after retry_text_view and before
   * timestamp_text_view.
   */
  @NonNull
  public final ImageView slantImageView;

  @NonNull
  public final TextView timestampTextView;

  /**
   * Private, and called only by bind once all thirteen lookups have succeeded, so no field is ever
   * null.
   */
  private ListItemMixAudioRewindBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelButton, @NonNull ImageView downloadIndicator,
      @NonNull ConstraintLayout downloadView, @NonNull ConstraintLayout header,
      @NonNull TextView headerTitleTextView, @NonNull ImageView optionsButton,
      @NonNull ImageView playPauseButton, @NonNull TextView premiumTag,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView progressTextView,
      @NonNull TextView retryTextView, @NonNull ImageView slantImageView,
      @NonNull TextView timestampTextView) {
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
    this.timestampTextView = timestampTextView;
  }

  /**
   * Returns the root typed as ConstraintLayout instead of the plain View declared by ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ attributes from the XML are not applied as layout
   * params.
   */
  @NonNull
  public static ListItemMixAudioRewindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent true with a null parent fails at addView, because parent is not
   * checked.
   */
  @NonNull
  public static ListItemMixAudioRewindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns this layout's root, the view bind must search, and
    // not the parent.
    View root = inflater.inflate(R.layout.list_item_mix_audio_rewind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root may already be attached when bind runs, so a missing child leaves it inside parent.
    return bind(root);
  }

  /**
   * id is set before each lookup and the block is left on the first null. The code after the block
   * then names that ID. For example, a layout without slant_image_view passes the first eleven
   * checks and then fails with id equal to R.id.slant_image_view.
   */
  @NonNull
  public static ListItemMixAudioRewindBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cancel_button;
      // Searches only descendants of rootView. A non-ViewGroup root makes this lookup null, so
      // cancel_button is reported.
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

      id = R.id.timestamp_text_view;
      TextView timestampTextView = ViewBindings.findChildViewById(rootView, id);
      if (timestampTextView == null) {
        break missingId;
      }

      // Reached only with all thirteen children found. The cast throws a ClassCastException if the
      // root is not a ConstraintLayout.
      return new ListItemMixAudioRewindBinding((ConstraintLayout) rootView, cancelButton,
          downloadIndicator, downloadView, header, headerTitleTextView, optionsButton,
          playPauseButton, premiumTag, progressIndicator, progressTextView, retryTextView,
          slantImageView, timestampTextView);
    }
    // Converts the failing ID to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

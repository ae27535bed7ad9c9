/*
 * Binds the views of the e-book mix list item, whose root LinearLayout also appears as the public
 * rootMixNews field. bind takes the root as given, then looks up sixteen children by id in order.
 * It builds the binding only when every child is present; the first absent child ends the search
 * with an exception naming that child. Both inflate paths end in bind, and getRoot returns the
 * root that bind cast.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of list_item_mix_ebook.xml. */
public final class ListItemMixEbookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, giving callers public access to the root under
   * its own name.
   */
  @NonNull
  public final LinearLayout rootMixNews;

  @NonNull
  public final RelativeLayout rlPlayPause;

  @NonNull
  public final ImageView ivAudioThumb;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final TextView headerTitleTextView;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvAlbumYear;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final LinearLayout rlTag;

  /**
   * An ImageView in this item, whereas the web-file item binds premiumTag as a TextView; code
   * shared across item types cannot set text on it.
   */
  @NonNull
  public final ImageView premiumTag;

  @NonNull
  public final ImageView downloadIndicator;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final ConstraintLayout downloadView;

  /**
   * A Material LinearProgressIndicator; the layout must declare this class or a subclass under
   * progress_indicator, or the cast in bind fails.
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
   * Stores the views found by bind; argument order must match the call there, since several
   * adjacent parameters share a type and a swap would compile silently.
   */
  private ListItemMixEbookBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootMixNews, @NonNull RelativeLayout rlPlayPause, @NonNull ImageView ivAudioThumb, @NonNull ImageView playPauseButton, @NonNull TextView headerTitleTextView, @NonNull TextView tvArtist, @NonNull TextView tvAlbumYear, @NonNull TextView tvDuration, @NonNull LinearLayout rlTag, @NonNull ImageView premiumTag, @NonNull ImageView downloadIndicator, @NonNull ImageView optionsButton, @NonNull ConstraintLayout downloadView, @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView progressTextView, @NonNull TextView retryTextView, @NonNull ImageView cancelButton) {
    this.rootView = rootView;
    this.rootMixNews = rootMixNews;
    this.rlPlayPause = rlPlayPause;
    this.ivAudioThumb = ivAudioThumb;
    this.playPauseButton = playPauseButton;
    this.headerTitleTextView = headerTitleTextView;
    this.tvArtist = tvArtist;
    this.tvAlbumYear = tvAlbumYear;
    this.tvDuration = tvDuration;
    this.rlTag = rlTag;
    this.premiumTag = premiumTag;
    this.downloadIndicator = downloadIndicator;
    this.optionsButton = optionsButton;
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
  public static ListItemMixEbookBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMixEbookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params; when attachToParent
    // is true, parent must be non-null or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.list_item_mix_ebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMixEbookBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the code after the block can name the first view that was
    // not found.
    int id;
    missingId: {
      // The root needs no lookup and is cast directly, so a root that is not a LinearLayout throws
      // ClassCastException before any child is searched.
      LinearLayout rootMixNews = (LinearLayout) rootView;

      // findChildViewById searches only below the root, so these ids must belong to descendants,
      // never to the root itself.
      id = R.id.rl_play_pause;
      RelativeLayout rlPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (rlPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_audio_thumb;
      ImageView ivAudioThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioThumb == null) {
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

      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_album_year;
      TextView tvAlbumYear = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumYear == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.rl_tag;
      LinearLayout rlTag = ViewBindings.findChildViewById(rootView, id);
      if (rlTag == null) {
        break missingId;
      }

      id = R.id.premium_tag;
      ImageView premiumTag = ViewBindings.findChildViewById(rootView, id);
      if (premiumTag == null) {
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

      // Passes the root twice, as rootView and as rootMixNews, so both fields point to one view.
      return new ListItemMixEbookBinding((LinearLayout) rootView, rootMixNews, rlPlayPause, ivAudioThumb, playPauseButton, headerTitleTextView, tvArtist, tvAlbumYear, tvDuration, rlTag, premiumTag, downloadIndicator, optionsButton, downloadView, progressIndicator, progressTextView, retryTextView, cancelButton);
    }
    // Reached only via a break; id still holds the failed lookup's id, which getResourceName turns
    // into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first missing child only; later lookups are never attempted.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

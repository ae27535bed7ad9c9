/*
 * Gives typed access to six child views of the on_demand_audio_featured_child_item layout, with
 * the same ids and view types as the plain child item binding. The inflate overloads funnel into
 * bind, and bind is the only caller of the private constructor, so a built instance never holds a
 * null view; a missing child instead ends in an exception naming it.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import za.co.immedia.alchemy.R;

public final class OnDemandAudioFeaturedChildItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each public view field below is set once by the constructor and is final, so it keeps pointing
   * at the same view as long as the binding lives.
   */
  @NonNull
  public final ShapeableImageView ivAudioThumb;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final RelativeLayout rlAudioChildItem;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvShowName;

  @NonNull
  public final AppCompatTextView tvShowNameArtwork;

  /**
   * Its arguments come straight from bind's successful lookups.
   */
  private OnDemandAudioFeaturedChildItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ShapeableImageView ivAudioThumb, @NonNull ImageView playPauseButton,
      @NonNull RelativeLayout rlAudioChildItem, @NonNull AppCompatTextView tvDescription,
      @NonNull AppCompatTextView tvShowName, @NonNull AppCompatTextView tvShowNameArtwork) {
    this.rootView = rootView;
    this.ivAudioThumb = ivAudioThumb;
    this.playPauseButton = playPauseButton;
    this.rlAudioChildItem = rlAudioChildItem;
    this.tvDescription = tvDescription;
    this.tvShowName = tvShowName;
    this.tvShowNameArtwork = tvShowNameArtwork;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OnDemandAudioFeaturedChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to take layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnDemandAudioFeaturedChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added afterwards so bind
    // receives the root itself, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.on_demand_audio_featured_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnDemandAudioFeaturedChildItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_audio_thumb;
      ShapeableImageView ivAudioThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioThumb == null) {
        break missingId;
      }

      id = R.id.play_pause_button;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.rl_audio_child_item;
      RelativeLayout rlAudioChildItem = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioChildItem == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvShowName;
      AppCompatTextView tvShowName = ViewBindings.findChildViewById(rootView, id);
      if (tvShowName == null) {
        break missingId;
      }

      id = R.id.tvShowNameArtwork;
      AppCompatTextView tvShowNameArtwork = ViewBindings.findChildViewById(rootView, id);
      if (tvShowNameArtwork == null) {
        break missingId;
      }

      // rootView is cast, so binding a root of any other type throws ClassCastException.
      return new OnDemandAudioFeaturedChildItemBinding((LinearLayoutCompat) rootView, ivAudioThumb,
          playPauseButton, rlAudioChildItem, tvDescription, tvShowName, tvShowNameArtwork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

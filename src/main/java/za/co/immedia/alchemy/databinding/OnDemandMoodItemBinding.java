/*
 * Binds the five views of one mood tile under a LinearLayoutCompat root. inflate creates the
 * layout and passes the root to bind. bind finds each child by id in order: thumbnail, overlay,
 * container, then the two name labels. It builds the binding only when all five are present, and
 * otherwise throws with the name of the first missing id. Callers reach the views through the
 * public final fields and the root through getRoot.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import za.co.immedia.alchemy.R;

/** Views of on_demand_mood_item: a mood tile, artwork under an overlay with the title. */
public final class OnDemandMoodItemBinding implements ViewBinding {
  /**
   * Cast from the view given to bind. That view must be a LinearLayoutCompat or the cast throws.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ShapeableImageView ivAudioThumb;

  @NonNull
  public final ShapeableImageView ivOverlay;

  @NonNull
  public final RelativeLayout rlAudioChildItem;

  /**
   * Both name labels, this one and tvShowNameArtwork, are required. bind fails if either id is
   * absent from the layout.
   */
  @NonNull
  public final AppCompatTextView tvShowName;

  @NonNull
  public final AppCompatTextView tvShowNameArtwork;

  private OnDemandMoodItemBinding(@NonNull LinearLayoutCompat rootView, @NonNull ShapeableImageView ivAudioThumb, @NonNull ShapeableImageView ivOverlay, @NonNull RelativeLayout rlAudioChildItem, @NonNull AppCompatTextView tvShowName, @NonNull AppCompatTextView tvShowNameArtwork) {
    this.rootView = rootView;
    this.ivAudioThumb = ivAudioThumb;
    this.ivOverlay = ivOverlay;
    this.rlAudioChildItem = rlAudioChildItem;
    this.tvShowName = tvShowName;
    this.tvShowNameArtwork = tvShowNameArtwork;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OnDemandMoodItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnDemandMoodItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params resolve; inflation never attaches.
    // Attaching is done by addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.on_demand_mood_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnDemandMoodItemBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. When a lookup returns null, the break leaves id on
    // that value, and the error message is built from it.
    int id;
    missingId: {
      id = R.id.iv_audio_thumb;
      ShapeableImageView ivAudioThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioThumb == null) {
        break missingId;
      }

      id = R.id.iv_overlay;
      ShapeableImageView ivOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlay == null) {
        break missingId;
      }

      id = R.id.rl_audio_child_item;
      RelativeLayout rlAudioChildItem = ViewBindings.findChildViewById(rootView, id);
      if (rlAudioChildItem == null) {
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

      // Reached only when every one of the five lookups succeeded.
      return new OnDemandMoodItemBinding((LinearLayoutCompat) rootView, ivAudioThumb, ivOverlay, rlAudioChildItem, tvShowName, tvShowNameArtwork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so code that wants to catch a missing view must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

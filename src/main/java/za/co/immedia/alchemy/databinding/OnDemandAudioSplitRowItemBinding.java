/*
 * Gives typed access to eight child views of the on_demand_audio_split_row_item layout, including
 * llContentDetail and tvDuration beyond those of the child item layouts. Both inflate overloads
 * end in bind, which looks each child up by id, stops at the first one not found and throws with
 * its resource name, and otherwise builds the instance through the private constructor. Every
 * field of a returned binding is therefore non-null.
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

public final class OnDemandAudioSplitRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ShapeableImageView ivAudioThumb;

  /**
   * Shares its type with rootView, but is held separately and found by the llContentDetail id.
   */
  @NonNull
  public final LinearLayoutCompat llContentDetail;

  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final RelativeLayout rlAudioChildItem;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvShowName;

  @NonNull
  public final AppCompatTextView tvShowNameArtwork;

  /**
   * Called only from bind with all eight views already checked.
   */
  private OnDemandAudioSplitRowItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ShapeableImageView ivAudioThumb, @NonNull LinearLayoutCompat llContentDetail,
      @NonNull ImageView playPauseButton, @NonNull RelativeLayout rlAudioChildItem,
      @NonNull AppCompatTextView tvDescription, @NonNull AppCompatTextView tvDuration,
      @NonNull AppCompatTextView tvShowName, @NonNull AppCompatTextView tvShowNameArtwork) {
    this.rootView = rootView;
    this.ivAudioThumb = ivAudioThumb;
    this.llContentDetail = llContentDetail;
    this.playPauseButton = playPauseButton;
    this.rlAudioChildItem = rlAudioChildItem;
    this.tvDescription = tvDescription;
    this.tvDuration = tvDuration;
    this.tvShowName = tvShowName;
    this.tvShowNameArtwork = tvShowNameArtwork;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static OnDemandAudioSplitRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnDemandAudioSplitRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params in this call; adding to it happens below so
    // bind always sees the inflated root. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.on_demand_audio_split_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnDemandAudioSplitRowItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_audio_thumb;
      ShapeableImageView ivAudioThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioThumb == null) {
        break missingId;
      }

      id = R.id.llContentDetail;
      LinearLayoutCompat llContentDetail = ViewBindings.findChildViewById(rootView, id);
      if (llContentDetail == null) {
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

      id = R.id.tvDuration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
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

      // The root cast throws ClassCastException if the inflated root is not a LinearLayoutCompat.
      return new OnDemandAudioSplitRowItemBinding((LinearLayoutCompat) rootView, ivAudioThumb,
          llContentDetail, playPauseButton, rlAudioChildItem, tvDescription, tvDuration, tvShowName,
          tvShowNameArtwork);
    }
    // Only reachable by break, so id is always one of the eight ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

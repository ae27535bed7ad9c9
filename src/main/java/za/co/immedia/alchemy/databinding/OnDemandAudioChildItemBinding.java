/*
 * Gives typed access to six child views of the on_demand_audio_child_item layout. Either inflate
 * overload builds the layout and passes its root to bind, which finds each required child by id
 * and only then calls the private constructor, so every field of a built instance is non-null.
 * bind also works on a root that was inflated elsewhere.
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

public final class OnDemandAudioChildItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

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
   * Reached only from bind, after each lookup has returned a view.
   */
  private OnDemandAudioChildItemBinding(@NonNull LinearLayoutCompat rootView,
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
  public static OnDemandAudioChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnDemandAudioChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is done separately so
    // the method always has the inflated root to bind. Passing attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.on_demand_audio_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnDemandAudioChildItemBinding bind(@NonNull View rootView) {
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

      // A root that is not a LinearLayoutCompat fails this cast with ClassCastException even when
      // all children exist.
      return new OnDemandAudioChildItemBinding((LinearLayoutCompat) rootView, ivAudioThumb,
          playPauseButton, rlAudioChildItem, tvDescription, tvShowName, tvShowNameArtwork);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

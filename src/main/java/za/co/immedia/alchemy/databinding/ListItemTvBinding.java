/*
 * Holds the views of one TV list item: a FrameLayout root with a card, a thumbnail, a status label
 * and a title. inflate builds the layout and hands its root to bind. bind looks up each child by
 * id in a fixed order. It returns a binding holding all four views, or throws naming the first id
 * it could not find.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of list_item_tv.xml. */
public final class ListItemTvBinding implements ViewBinding {
  /**
   * The layout's root. bind casts the view it is given to FrameLayout, so a root of any other type
   * throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView listItemVideoCardView;

  @NonNull
  public final ImageView idVideoThumbnail;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView idVideosTitleText;

  private ListItemTvBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView listItemVideoCardView, @NonNull ImageView idVideoThumbnail, @NonNull TextView tvStatus, @NonNull TextView idVideosTitleText) {
    this.rootView = rootView;
    this.listItemVideoCardView = listItemVideoCardView;
    this.idVideoThumbnail = idVideoThumbnail;
    this.tvStatus = tvStatus;
    this.idVideosTitleText = idVideosTitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater has no container against which to resolve the root's XML
   * layout params.
   */
  @NonNull
  public static ListItemTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemTvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards when asked. parent must therefore be
    // non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.list_item_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemTvBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, id still holds the lookup that
    // failed.
    int id;
    // Any lookup that returns null breaks out of this block to the throw below. Reaching the
    // return means all four views were found.
    missingId: {
      id = R.id.list_item_video_card_view;
      MaterialCardView listItemVideoCardView = ViewBindings.findChildViewById(rootView, id);
      if (listItemVideoCardView == null) {
        break missingId;
      }

      id = R.id.id_video_thumbnail;
      ImageView idVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (idVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.id_videos_title_text;
      TextView idVideosTitleText = ViewBindings.findChildViewById(rootView, id);
      if (idVideosTitleText == null) {
        break missingId;
      }

      return new ListItemTvBinding((FrameLayout) rootView, listItemVideoCardView, idVideoThumbnail, tvStatus, idVideosTitleText);
    }
    // Turns the failing numeric id into its resource name, so the message names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

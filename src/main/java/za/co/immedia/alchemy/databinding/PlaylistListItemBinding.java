/*
 * Binds a playlist row: a LinearLayout root holding the playlist's name, its count and an options
 * icon. inflate creates the row and passes it to bind. bind finds the three children by id in that
 * order and either builds the binding or throws naming the first id it could not find.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of playlist_list_item.xml. */
public final class PlaylistListItemBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout; any other root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView playlistName;

  @NonNull
  public final TextView playlistCount;

  @NonNull
  public final ImageView optionsButton;

  private PlaylistListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView playlistName, @NonNull TextView playlistCount, @NonNull ImageView optionsButton) {
    this.rootView = rootView;
    this.playlistName = playlistName;
    this.playlistCount = playlistCount;
    this.optionsButton = optionsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The root is added to parent only when attachToParent is true,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.playlist_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistListItemBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the id of a failed lookup survives the break and can go
    // into the error message.
    int id;
    missingId: {
      id = R.id.playlist_name;
      TextView playlistName = ViewBindings.findChildViewById(rootView, id);
      if (playlistName == null) {
        break missingId;
      }

      id = R.id.playlist_count;
      TextView playlistCount = ViewBindings.findChildViewById(rootView, id);
      if (playlistCount == null) {
        break missingId;
      }

      id = R.id.options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      // Reached only when name, count and options views were all found.
      return new PlaylistListItemBinding((LinearLayout) rootView, playlistName, playlistCount, optionsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing id, not its number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the playlist screen layout. inflate creates R.layout.fragment_my_playlist, and bind finds
 * the spinner, the create-playlist button, the empty container and view, and the feed recycler
 * view by id in that order, then builds the binding with the root cast to CoordinatorLayout. The
 * first missing id throws a NullPointerException naming its resource.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import za.co.immedia.alchemy.ui.components.ContentStateView;
import za.co.immedia.alchemy.ui.components.EmptyStateRecyclerView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of fragment_my_playlist.xml. */
public final class FragmentMyPlaylistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final Button createNewPlaylist;

  /**
   * A FrameLayout here, so bind rejects a view of another class under empty_container with
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final ContentStateView emptyView;

  @NonNull
  public final EmptyStateRecyclerView feedRecyclerView;

  /**
   * Runs only after bind has found all five views.
   */
  private FragmentMyPlaylistBinding(@NonNull CoordinatorLayout rootView, @NonNull Spinner spinner, @NonNull Button createNewPlaylist, @NonNull FrameLayout emptyContainer, @NonNull ContentStateView emptyView, @NonNull EmptyStateRecyclerView feedRecyclerView) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.createNewPlaylist = createNewPlaylist;
    this.emptyContainer = emptyContainer;
    this.emptyView = emptyView;
    this.feedRecyclerView = feedRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout root. A true attachToParent needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_my_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPlaylistBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the error path reports the view that was missing.
    int id;
    // A null lookup breaks here to the shared error path; a full pass returns inside the block.
    missingId: {
      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.create_new_playlist;
      Button createNewPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (createNewPlaylist == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ContentStateView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.feed_recycler_view;
      EmptyStateRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here.
      return new FragmentMyPlaylistBinding((CoordinatorLayout) rootView, spinner, createNewPlaylist, emptyContainer, emptyView, feedRecyclerView);
    }
    // For example, with spinner and create_new_playlist found but empty_container absent, id is
    // R.id.empty_container and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

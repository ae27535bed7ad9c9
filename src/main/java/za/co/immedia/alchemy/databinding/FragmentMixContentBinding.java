/*
 * Binds the mix-content feed layout. inflate creates R.layout.fragment_mix_content, and bind looks
 * up fourteen required views by id, sorted by id name, then passes them to the private constructor
 * with the root cast to CoordinatorLayout. The views cover the feed and tag lists, the trending
 * header and list, the refresh and scroll containers, the loading indicator, and the empty, error
 * and sign-in states. Any id not found ends the lookups and throws a NullPointerException naming
 * it, so every field of a built binding is non-null.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.ui.components.ContentStateView;
import za.co.immedia.alchemy.ui.components.EmptyStateRecyclerView;
import za.co.immedia.alchemy.ui.components.TapRefreshView;

/** Views of fragment_mix_content: the feed with its tag and trending rows, its empty and sign-in states. */
public final class FragmentMixContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button actionButton;

  /**
   * Typed as plain View, so only View methods apply without a cast, and bind accepts any view
   * class under this id.
   */
  @NonNull
  public final View emptyContainer;

  @NonNull
  public final ContentStateView emptyView;

  @NonNull
  public final TextView errorTextView;

  /**
   * An EmptyStateRecyclerView here, while the tag and trending lists are plain RecyclerViews. Each
   * field's type fixes which class bind accepts under that id.
   */
  @NonNull
  public final EmptyStateRecyclerView feedRecyclerView;

  @NonNull
  public final RecyclerView feedTagRecyclerView;

  @NonNull
  public final ContentLoadingProgressBar loadingIndicator;

  @NonNull
  public final TapRefreshView refreshView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Also a plain View, found and required like every other field.
   */
  @NonNull
  public final View signInEmptyView;

  @NonNull
  public final ImageView statusIconImageView;

  @NonNull
  public final RecyclerView trendTagRecyclerView;

  @NonNull
  public final TextView trendingHeader;

  @NonNull
  public final RecyclerView trendingRecyclerView;

  /**
   * Called only from bind, once all fourteen lookups have succeeded.
   */
  private FragmentMixContentBinding(@NonNull CoordinatorLayout rootView, @NonNull Button actionButton, @NonNull View emptyContainer, @NonNull ContentStateView emptyView, @NonNull TextView errorTextView, @NonNull EmptyStateRecyclerView feedRecyclerView, @NonNull RecyclerView feedTagRecyclerView, @NonNull ContentLoadingProgressBar loadingIndicator, @NonNull TapRefreshView refreshView, @NonNull NestedScrollView scrollView, @NonNull View signInEmptyView, @NonNull ImageView statusIconImageView, @NonNull RecyclerView trendTagRecyclerView, @NonNull TextView trendingHeader, @NonNull RecyclerView trendingRecyclerView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.emptyContainer = emptyContainer;
    this.emptyView = emptyView;
    this.errorTextView = errorTextView;
    this.feedRecyclerView = feedRecyclerView;
    this.feedTagRecyclerView = feedTagRecyclerView;
    this.loadingIndicator = loadingIndicator;
    this.refreshView = refreshView;
    this.scrollView = scrollView;
    this.signInEmptyView = signInEmptyView;
    this.statusIconImageView = statusIconImageView;
    this.trendTagRecyclerView = trendTagRecyclerView;
    this.trendingHeader = trendingHeader;
    this.trendingRecyclerView = trendingRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root that bind cast, the top of the tree all fields belong to.
    return rootView;
  }

  @NonNull
  public static FragmentMixContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMixContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root itself. Attaching by hand afterwards
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mix_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMixContentBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress; on failure it names the missing view in the exception.
    int id;
    // Each null result breaks out of this block to the error path; a complete pass returns from
    // inside it.
    missingId: {
      id = R.id.actionButton;
      // findChildViewById searches only the root's descendants, and the assignment casts to the
      // declared type. A view of a different class with this id therefore throws
      // ClassCastException rather than breaking.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      View emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ContentStateView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.feedRecyclerView;
      EmptyStateRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
        break missingId;
      }

      id = R.id.feedTagRecyclerView;
      RecyclerView feedTagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedTagRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ContentLoadingProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.refreshView;
      TapRefreshView refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signInEmptyView;
      View signInEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (signInEmptyView == null) {
        break missingId;
      }

      id = R.id.statusIconImageView;
      ImageView statusIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (statusIconImageView == null) {
        break missingId;
      }

      id = R.id.trendTagRecyclerView;
      RecyclerView trendTagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trendTagRecyclerView == null) {
        break missingId;
      }

      id = R.id.trendingHeader;
      TextView trendingHeader = ViewBindings.findChildViewById(rootView, id);
      if (trendingHeader == null) {
        break missingId;
      }

      id = R.id.trendingRecyclerView;
      RecyclerView trendingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trendingRecyclerView == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; this cast is checked only after all fourteen
      // lookups.
      return new FragmentMixContentBinding((CoordinatorLayout) rootView, actionButton, emptyContainer, emptyView, errorTextView, feedRecyclerView, feedTagRecyclerView, loadingIndicator, refreshView, scrollView, signInEmptyView, statusIconImageView, trendTagRecyclerView, trendingHeader, trendingRecyclerView);
    }
    // For example, if trendingHeader is absent, thirteen lookups succeed, id equals
    // R.id.trendingHeader, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

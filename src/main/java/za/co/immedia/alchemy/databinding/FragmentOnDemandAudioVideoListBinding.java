/*
 * Wraps an inflated fragment_on_demand_audio_video_list tree in an object with typed, non-null
 * references to seven of its views and to its CoordinatorLayout root. Callers either use inflate,
 * which builds the tree and passes it to bind, or call bind on a tree that already exists. bind
 * checks every id in a fixed order and either returns a fully filled binding or throws, so no
 * instance ever holds a null field. The binding keeps no state beyond these references.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import za.co.immedia.alchemy.ui.components.TapRefreshView;

/** Views of fragment_on_demand_audio_video_list: the segment rows of an on-demand feed. */
public final class FragmentOnDemandAudioVideoListBinding implements ViewBinding {
  /**
   * Returned by getRoot, and typed as CoordinatorLayout because bind casts the view it receives to
   * that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View emptyContainer;

  @NonNull
  public final ContentStateView emptyView;

  @NonNull
  public final RecyclerView feedRecyclerView;

  /**
   * A second RecyclerView, resolved from a different id than feedRecyclerView, so the two fields
   * refer to separate views.
   */
  @NonNull
  public final RecyclerView feedTagRecyclerView;

  @NonNull
  public final ContentLoadingProgressBar loadingIndicator;

  @NonNull
  public final TapRefreshView refreshView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check.
   */
  private FragmentOnDemandAudioVideoListBinding(@NonNull CoordinatorLayout rootView, @NonNull View emptyContainer, @NonNull ContentStateView emptyView, @NonNull RecyclerView feedRecyclerView, @NonNull RecyclerView feedTagRecyclerView, @NonNull ContentLoadingProgressBar loadingIndicator, @NonNull TapRefreshView refreshView, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.emptyView = emptyView;
    this.feedRecyclerView = feedRecyclerView;
    this.feedTagRecyclerView = feedTagRecyclerView;
    this.loadingIndicator = loadingIndicator;
    this.refreshView = refreshView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnDemandAudioVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout parameters from, so the root
    // comes back detached and its layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnDemandAudioVideoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the call returns the layout's own root, which bind
    // needs; letting the inflater attach would make it return parent instead.
    View root = inflater.inflate(R.layout.fragment_on_demand_audio_video_list, parent, false);
    // A true flag needs a non-null parent, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnDemandAudioVideoListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the failing id; the
    // block's only normal exit is the return at its end.
    missingId: {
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

      id = R.id.feedRecyclerView;
      RecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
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

      // All seven views were found by this point; the cast throws ClassCastException if the
      // layout's top element is not a CoordinatorLayout.
      return new FragmentOnDemandAudioVideoListBinding((CoordinatorLayout) rootView, emptyContainer, emptyView, feedRecyclerView, feedTagRecyclerView, loadingIndicator, refreshView, scrollView);
    }
    // Resolves the first failing id to its full resource name, ending for example in
    // ":id/refreshView". Only that first missing view is reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects typed references to the views of fragment_on_demand_mix_content, a CoordinatorLayout
 * tree. inflate produces the tree and passes it to bind. bind resolves seven ids one after another
 * and builds the binding only when all of them are present; otherwise it throws, naming the first
 * id it could not find. Instances are immutable and hold nothing but the found views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.Chip;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.ui.components.ContentStateView;
import za.co.immedia.alchemy.ui.components.EmptyStateRecyclerView;
import za.co.immedia.alchemy.ui.components.TapRefreshView;

/** Views of fragment_on_demand_mix_content: the items of one on-demand category, with the search chip. */
public final class FragmentOnDemandMixContentBinding implements ViewBinding {
  /**
   * The view handed to bind, exposed through getRoot; bind's cast requires it to be a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Chip chipSearchText;

  @NonNull
  public final View emptyContainer;

  @NonNull
  public final ContentStateView emptyView;

  /**
   * Typed as EmptyStateRecyclerView rather than a plain RecyclerView, so the view with this id
   * must be of that class.
   */
  @NonNull
  public final EmptyStateRecyclerView feedRecyclerView;

  @NonNull
  public final ContentLoadingProgressBar loadingIndicator;

  @NonNull
  public final TapRefreshView refreshView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Private; bind calls it only after every lookup has returned a non-null view.
   */
  private FragmentOnDemandMixContentBinding(@NonNull CoordinatorLayout rootView, @NonNull Chip chipSearchText, @NonNull View emptyContainer, @NonNull ContentStateView emptyView, @NonNull EmptyStateRecyclerView feedRecyclerView, @NonNull ContentLoadingProgressBar loadingIndicator, @NonNull TapRefreshView refreshView, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.chipSearchText = chipSearchText;
    this.emptyContainer = emptyContainer;
    this.emptyView = emptyView;
    this.feedRecyclerView = feedRecyclerView;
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
  public static FragmentOnDemandMixContentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives a detached tree whose root layout_ attributes are not turned into layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnDemandMixContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root; when the caller asks
    // to attach, addView does it afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_on_demand_mix_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnDemandMixContentBinding bind(@NonNull View rootView) {
    int id;
    // Any break jumps past the return to the error path below, carrying the failing value in id.
    missingId: {
      // The checks run in this order, so if chipSearchText and scrollView were both absent, only
      // chipSearchText's id would appear in the message.
      id = R.id.chipSearchText;
      Chip chipSearchText = ViewBindings.findChildViewById(rootView, id);
      if (chipSearchText == null) {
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

      id = R.id.feedRecyclerView;
      // findChildViewById is generic, so the result is cast on assignment; a view with this id
      // that is not an EmptyStateRecyclerView throws ClassCastException here instead of reaching
      // the missing-id path.
      EmptyStateRecyclerView feedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedRecyclerView == null) {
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

      // The cast to CoordinatorLayout is the last check; a layout with a different top element
      // fails here even though every child was found.
      return new FragmentOnDemandMixContentBinding((CoordinatorLayout) rootView, chipSearchText, emptyContainer, emptyView, feedRecyclerView, loadingIndicator, refreshView, scrollView);
    }
    // Converts the numeric id into its package-qualified resource name so that the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

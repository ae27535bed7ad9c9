/*
 * Binds the fragment_dlc_list layout. inflate creates R.layout.fragment_dlc_list, and bind finds
 * the empty-state view, the loading indicator and the recycler view by id in that order, then
 * builds the binding with the root cast to ConstraintLayout. The first id not found throws a
 * NullPointerException naming it, so no partial binding exists.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.ui.components.ContentStateView;
import za.co.immedia.alchemy.ui.components.EmptyStateRecyclerView;

/** Views of fragment_dlc_list: the downloaded items of a feed. */
public final class FragmentDlcListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContentStateView emptyView;

  @NonNull
  public final ContentLoadingProgressBar loadingIndicator;

  @NonNull
  public final EmptyStateRecyclerView recyclerView;

  private FragmentDlcListBinding(@NonNull ConstraintLayout rootView, @NonNull ContentStateView emptyView, @NonNull ContentLoadingProgressBar loadingIndicator, @NonNull EmptyStateRecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDlcListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDlcListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. When attachToParent is true the root is added by hand, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dlc_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDlcListBinding bind(@NonNull View rootView) {
    // Records which lookup is running, so the error path can name the missing view.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, so
      // the root's own id cannot satisfy a lookup.
      id = R.id.emptyView;
      ContentStateView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ContentLoadingProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      EmptyStateRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root of another class throws ClassCastException here, after every child was found.
      return new FragmentDlcListBinding((ConstraintLayout) rootView, emptyView, loadingIndicator, recyclerView);
    }
    // Only reached through a break, when id holds the failed lookup's id; for example,
    // R.id.recyclerView when the first two views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

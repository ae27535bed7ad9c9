/*
 * Binds fragment_on_demand_audio_view_all_list to five public view fields under a LinearLayout
 * root. inflate creates the tree and hands it to bind. bind checks each view in a fixed order and
 * throws on the first one that is absent, so a returned binding never holds a null reference.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.Chip;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.ui.components.ContentStateView;

/** Views of fragment_on_demand_audio_view_all_list: every item of one segment, under its own toolbar. */
public final class FragmentOnDemandAudioViewAllListBinding implements ViewBinding {
  /**
   * Handed out by getRoot; bind casts the root to LinearLayout, so the layout's top element must
   * be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipSearchText;

  @NonNull
  public final View emptyContainer;

  @NonNull
  public final ContentStateView emptyView;

  @NonNull
  public final RecyclerView rvSBCParent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind, after all five lookups have succeeded.
   */
  private FragmentOnDemandAudioViewAllListBinding(@NonNull LinearLayout rootView, @NonNull Chip chipSearchText, @NonNull View emptyContainer, @NonNull ContentStateView emptyView, @NonNull RecyclerView rvSBCParent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.chipSearchText = chipSearchText;
    this.emptyContainer = emptyContainer;
    this.emptyView = emptyView;
    this.rvSBCParent = rvSBCParent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnDemandAudioViewAllListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, which leaves the new tree detached and without parent-based layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnDemandAudioViewAllListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true, so that root is the layout root
    // bind expects and not parent; attaching with a null parent would throw.
    View root = inflater.inflate(R.layout.fragment_on_demand_audio_view_all_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnDemandAudioViewAllListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // chipSearchText is checked first; if it and rvSBCParent were both missing, the exception
      // would name only chipSearchText's id.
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

      id = R.id.rvSBCParent;
      RecyclerView rvSBCParent = ViewBindings.findChildViewById(rootView, id);
      if (rvSBCParent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reaching this cast means every id was found; it still fails if the top element is not a
      // LinearLayout.
      return new FragmentOnDemandAudioViewAllListBinding((LinearLayout) rootView, chipSearchText, emptyContainer, emptyView, rvSBCParent, toolbar);
    }
    // Reached only through a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

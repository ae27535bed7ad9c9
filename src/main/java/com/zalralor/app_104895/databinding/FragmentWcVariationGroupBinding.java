/*
 * Binds the fragment_wc_variation_group layout, a LinearLayout root holding a Material ChipGroup
 * with id chipgroup and a TextView header with id chipgroup_header. inflate builds the hierarchy
 * and hands it to bind. bind finds both views and returns the binding, or throws, naming whichever
 * id it could not find first.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.zalralor.app_104895.R;

public final class FragmentWcVariationGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipgroup;

  @NonNull
  public final TextView chipgroupHeader;

  /**
   * Only bind creates instances, so chipgroup and chipgroupHeader are never null.
   */
  private FragmentWcVariationGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup chipgroup, @NonNull TextView chipgroupHeader) {
    this.rootView = rootView;
    this.chipgroup = chipgroup;
    this.chipgroupHeader = chipgroupHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcVariationGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcVariationGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. The parent, if present, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_wc_variation_group, parent, false);
    // A true attachToParent needs a non-null parent for this addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcVariationGroupBinding bind(@NonNull View rootView) {
    int id;
    // chipgroup is checked first. If both views were missing, the message would name chipgroup.
    missingId: {
      id = R.id.chipgroup;
      // A view with this id whose class is not ChipGroup fails at this assignment with
      // ClassCastException.
      ChipGroup chipgroup = rootView.findViewById(id);
      if (chipgroup == null) {
        break missingId;
      }

      id = R.id.chipgroup_header;
      TextView chipgroupHeader = rootView.findViewById(id);
      if (chipgroupHeader == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentWcVariationGroupBinding((LinearLayout) rootView, chipgroup,
          chipgroupHeader);
    }
    // The message gives the resource name of the id that caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

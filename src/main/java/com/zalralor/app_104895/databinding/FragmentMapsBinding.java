/*
 * Binds fragment_maps, a LinearLayout root holding a Google Maps MapView with ID map. inflate
 * creates the tree and calls bind, which finds the MapView, throws a NullPointerException naming
 * the ID if it is absent, and otherwise stores it in the final map field.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.zalralor.app_104895.R;

/**
 * A view binding class for the layout fragment_maps
 */
@SuppressWarnings("ALL")
public final class FragmentMapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MapView map;

  private FragmentMapsBinding(@NonNull final LinearLayout rootView, @NonNull final MapView map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapsBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentMapsBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater does not attach, so root is the LinearLayout that bind casts; a non-null parent
    // is required only when attachToParent is true, for the addView call.
    final View root = inflater.inflate(R.layout.fragment_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentMapsBinding.bind(root);
  }

  @NonNull
  public static FragmentMapsBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.map;
      // The cast to MapView throws ClassCastException if a view of another class carries this ID.
      final MapView map = (MapView) rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      return new FragmentMapsBinding((LinearLayout) rootView, map);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

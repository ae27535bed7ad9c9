/*
 * Binds component_mix_tag, whose whole layout is one TextView: inflate creates it and bind casts
 * the root, with no child lookups.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** The views of component_mix_tag.xml. */
public final class ComponentMixTagBinding implements ViewBinding {
  /**
   * The root is the only view held; there are no child fields.
   */
  @NonNull
  private final TextView rootView;

  private ComponentMixTagBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentMixTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMixTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.component_mix_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMixTagBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with the message rootView, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other class throws ClassCastException.
    return new ComponentMixTagBinding((TextView) rootView);
  }
}

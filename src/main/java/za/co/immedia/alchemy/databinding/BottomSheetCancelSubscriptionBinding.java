/*
 * Binds the cancel-subscription sheet layout. inflate creates
 * R.layout.bottom_sheet_cancel_subscription and passes its root to bind, which finds a message
 * text and two buttons by id in that order, then builds the binding with the root cast to
 * LinearLayout. A missing id throws a NullPointerException naming it, so callers get either all
 * three views or none.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** Typed handles to the views of bottom_sheet_cancel_subscription. */
public final class BottomSheetCancelSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonCancel;

  /**
   * Reached only from bind, after all three lookups succeeded.
   */
  private BottomSheetCancelSubscriptionBinding(@NonNull LinearLayout rootView, @NonNull TextView message, @NonNull Button buttonBack, @NonNull Button buttonCancel) {
    this.rootView = rootView;
    this.message = message;
    this.buttonBack = buttonBack;
    this.buttonCancel = buttonCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCancelSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCancelSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always gets the layout's root. Attaching is done
    // separately and then requires a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_cancel_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCancelSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the error path below, with id still set to the view that was
    // missing.
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new BottomSheetCancelSubscriptionBinding((LinearLayout) rootView, message, buttonBack, buttonCancel);
    }
    // For example, if message and button_back are found but button_cancel is not, id is
    // R.id.button_cancel and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

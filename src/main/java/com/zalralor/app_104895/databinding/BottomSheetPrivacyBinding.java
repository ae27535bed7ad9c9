/*
 * Binds a LinearLayout-rooted sheet layout holding a button and a text view. The root is exposed
 * as both rootView and bottomSheet. inflate builds the tree and passes its root to bind. bind
 * casts the root, then finds the two views by ID and throws a NullPointerException naming the
 * first one absent.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class BottomSheetPrivacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final Button privacyAcceptButton;

  @NonNull
  public final TextView privacySummaryText;

  private BottomSheetPrivacyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull Button privacyAcceptButton,
      @NonNull TextView privacySummaryText) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.privacyAcceptButton = privacyAcceptButton;
    this.privacySummaryText = privacySummaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false returns the layout's root for bind. The manual addView needs a non-null parent
   * when attachToParent is true.
   */
  @NonNull
  public static BottomSheetPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPrivacyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // id is assigned before each lookup, so after a break it names the missing view.
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before either ID is checked.
      LinearLayout bottomSheet = (LinearLayout) rootView;

      id = R.id.privacy_accept_button;
      // The generic result is cast on assignment, so a view with this ID but of another class
      // throws ClassCastException.
      Button privacyAcceptButton = rootView.findViewById(id);
      if (privacyAcceptButton == null) {
        break missingId;
      }

      id = R.id.privacy_summary_text;
      TextView privacySummaryText = rootView.findViewById(id);
      if (privacySummaryText == null) {
        break missingId;
      }

      return new BottomSheetPrivacyBinding((LinearLayout) rootView, bottomSheet, privacyAcceptButton,
          privacySummaryText);
    }
    // A missing privacy_summary_text gives a message ending in ":id/privacy_summary_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

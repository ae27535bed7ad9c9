/*
 * Binds the media playback controls layout, whose root is a FitsSystemWindowRelativeLayout, to
 * typed fields for its text labels, navigation buttons, seek and loading bars, and grouping
 * containers. Both inflate overloads build the tree and delegate to bind. bind checks thirteen ids
 * in a fixed order and throws a NullPointerException naming the first one absent. Every field is
 * final, so the binding reflects the tree as it was at bind time, and views added or replaced
 * later are not picked up.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.devbrackets.android.exomedia.ui.widget.FitsSystemWindowRelativeLayout;
import com.zalralor.app_104895.R;

public final class FragmentTvControlsBinding implements ViewBinding {
  /**
   * This field is private and reached only through getRoot, whose return type is narrowed from
   * View to this layout class.
   */
  @NonNull
  private final FitsSystemWindowRelativeLayout rootView;

  @NonNull
  public final TextView exomediaControlsCurrentTime;

  @NonNull
  public final TextView exomediaControlsDescription;

  @NonNull
  public final TextView exomediaControlsEndTime;

  /**
   * The container ids must name a LinearLayout or a subclass. The generic findViewById result is
   * cast to the declared type at assignment, so any other view type throws ClassCastException in
   * bind.
   */
  @NonNull
  public final LinearLayout exomediaControlsExtraContainer;

  @NonNull
  public final LinearLayout exomediaControlsInteractiveContainer;

  @NonNull
  public final ImageButton exomediaControlsNextBtn;

  @NonNull
  public final ImageButton exomediaControlsPlayPauseBtn;

  @NonNull
  public final ImageButton exomediaControlsPreviousBtn;

  @NonNull
  public final TextView exomediaControlsSubTitle;

  @NonNull
  public final LinearLayout exomediaControlsTextContainer;

  @NonNull
  public final TextView exomediaControlsTitle;

  /**
   * As with the containers, these ids must refer to a ProgressBar and a SeekBar, or subclasses,
   * for the typed assignments in bind to succeed.
   */
  @NonNull
  public final ProgressBar exomediaControlsVideoLoading;

  @NonNull
  public final SeekBar exomediaControlsVideoSeek;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private FragmentTvControlsBinding(@NonNull FitsSystemWindowRelativeLayout rootView,
      @NonNull TextView exomediaControlsCurrentTime, @NonNull TextView exomediaControlsDescription,
      @NonNull TextView exomediaControlsEndTime,
      @NonNull LinearLayout exomediaControlsExtraContainer,
      @NonNull LinearLayout exomediaControlsInteractiveContainer,
      @NonNull ImageButton exomediaControlsNextBtn,
      @NonNull ImageButton exomediaControlsPlayPauseBtn,
      @NonNull ImageButton exomediaControlsPreviousBtn,
      @NonNull TextView exomediaControlsSubTitle,
      @NonNull LinearLayout exomediaControlsTextContainer,
      @NonNull TextView exomediaControlsTitle, @NonNull ProgressBar exomediaControlsVideoLoading,
      @NonNull SeekBar exomediaControlsVideoSeek) {
    this.rootView = rootView;
    this.exomediaControlsCurrentTime = exomediaControlsCurrentTime;
    this.exomediaControlsDescription = exomediaControlsDescription;
    this.exomediaControlsEndTime = exomediaControlsEndTime;
    this.exomediaControlsExtraContainer = exomediaControlsExtraContainer;
    this.exomediaControlsInteractiveContainer = exomediaControlsInteractiveContainer;
    this.exomediaControlsNextBtn = exomediaControlsNextBtn;
    this.exomediaControlsPlayPauseBtn = exomediaControlsPlayPauseBtn;
    this.exomediaControlsPreviousBtn = exomediaControlsPreviousBtn;
    this.exomediaControlsSubTitle = exomediaControlsSubTitle;
    this.exomediaControlsTextContainer = exomediaControlsTextContainer;
    this.exomediaControlsTitle = exomediaControlsTitle;
    this.exomediaControlsVideoLoading = exomediaControlsVideoLoading;
    this.exomediaControlsVideoSeek = exomediaControlsVideoSeek;
  }

  @Override
  @NonNull
  public FitsSystemWindowRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not resolved against a container; the caller
   * supplies layout params when it adds the root later.
   */
  @NonNull
  public static FragmentTvControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only lets the inflater generate layout params. Attachment happens through
    // addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_tv_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTvControlsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ids are checked in declaration order from current_time to video_seek. If
    // exomedia_controls_title and exomedia_controls_video_seek are both absent, the error names
    // only exomedia_controls_title, because it is the eleventh check and video_seek is the
    // thirteenth.
    missingId: {
      id = R.id.exomedia_controls_current_time;
      TextView exomediaControlsCurrentTime = rootView.findViewById(id);
      if (exomediaControlsCurrentTime == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_description;
      TextView exomediaControlsDescription = rootView.findViewById(id);
      if (exomediaControlsDescription == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_end_time;
      TextView exomediaControlsEndTime = rootView.findViewById(id);
      if (exomediaControlsEndTime == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_extra_container;
      LinearLayout exomediaControlsExtraContainer = rootView.findViewById(id);
      if (exomediaControlsExtraContainer == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_interactive_container;
      LinearLayout exomediaControlsInteractiveContainer = rootView.findViewById(id);
      if (exomediaControlsInteractiveContainer == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_next_btn;
      ImageButton exomediaControlsNextBtn = rootView.findViewById(id);
      if (exomediaControlsNextBtn == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_play_pause_btn;
      ImageButton exomediaControlsPlayPauseBtn = rootView.findViewById(id);
      if (exomediaControlsPlayPauseBtn == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_previous_btn;
      ImageButton exomediaControlsPreviousBtn = rootView.findViewById(id);
      if (exomediaControlsPreviousBtn == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_sub_title;
      TextView exomediaControlsSubTitle = rootView.findViewById(id);
      if (exomediaControlsSubTitle == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_text_container;
      LinearLayout exomediaControlsTextContainer = rootView.findViewById(id);
      if (exomediaControlsTextContainer == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_title;
      TextView exomediaControlsTitle = rootView.findViewById(id);
      if (exomediaControlsTitle == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_video_loading;
      ProgressBar exomediaControlsVideoLoading = rootView.findViewById(id);
      if (exomediaControlsVideoLoading == null) {
        break missingId;
      }

      id = R.id.exomedia_controls_video_seek;
      SeekBar exomediaControlsVideoSeek = rootView.findViewById(id);
      if (exomediaControlsVideoSeek == null) {
        break missingId;
      }

      // This cast requires the root to be a FitsSystemWindowRelativeLayout; any other root type
      // throws ClassCastException after all thirteen lookups have succeeded.
      return new FragmentTvControlsBinding((FitsSystemWindowRelativeLayout) rootView,
          exomediaControlsCurrentTime, exomediaControlsDescription, exomediaControlsEndTime,
          exomediaControlsExtraContainer, exomediaControlsInteractiveContainer,
          exomediaControlsNextBtn, exomediaControlsPlayPauseBtn, exomediaControlsPreviousBtn,
          exomediaControlsSubTitle, exomediaControlsTextContainer, exomediaControlsTitle,
          exomediaControlsVideoLoading, exomediaControlsVideoSeek);
    }
    // The numeric id left by the failed step is turned into its package:id/entry resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

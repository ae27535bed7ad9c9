/*
 * Exposes eleven typed views of the details layout, whose root is a LinearLayout. contentholder is
 * the root itself, while the other ten are found by ID beneath it. inflate builds the tree and
 * passes its root to bind, and bind is the only caller of the private constructor. bind returns a
 * complete immutable binding or throws for the first required ID it cannot find.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalralor.app_104895.R;

public final class ActivityWordpressDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton attachmentsButton;

  @NonNull
  public final Button comments;

  @NonNull
  public final LinearLayout contentholder;

  @NonNull
  public final TextView dateauthorview;

  @NonNull
  public final Button favorite;

  @NonNull
  public final WebView htmlTextView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView related;

  @NonNull
  public final RecyclerView relatedList;

  @NonNull
  public final TextView title;

  /**
   * rootView and contentholder receive the same object from bind. comments and favorite are both
   * Buttons, so their order matters even though swapping them would compile.
   */
  private ActivityWordpressDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton attachmentsButton, @NonNull Button comments,
      @NonNull LinearLayout contentholder, @NonNull TextView dateauthorview,
      @NonNull Button favorite, @NonNull WebView htmlTextView, @NonNull ImageView image,
      @NonNull ProgressBar progressBar, @NonNull TextView related,
      @NonNull RecyclerView relatedList, @NonNull TextView title) {
    this.rootView = rootView;
    this.attachmentsButton = attachmentsButton;
    this.comments = comments;
    this.contentholder = contentholder;
    this.dateauthorview = dateauthorview;
    this.favorite = favorite;
    this.htmlTextView = htmlTextView;
    this.image = image;
    this.progressBar = progressBar;
    this.related = related;
    this.relatedList = relatedList;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWordpressDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWordpressDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout's root as the return value for bind. Attaching afterwards by
    // hand requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_wordpress_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWordpressDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // id is set before every lookup, so a break leaves it naming the missing view for the message
    // below.
    missingId: {
      id = R.id.attachments_button;
      // The assignment casts the generic result, so a view with this ID that is not a
      // FloatingActionButton throws ClassCastException.
      FloatingActionButton attachmentsButton = rootView.findViewById(id);
      if (attachmentsButton == null) {
        break missingId;
      }

      id = R.id.comments;
      Button comments = rootView.findViewById(id);
      if (comments == null) {
        break missingId;
      }

      // contentholder is taken by casting the root, not by lookup, so it needs no null check.
      // Because the cast comes after two lookups, a missing attachments_button or comments is
      // reported before a wrong root type.
      LinearLayout contentholder = (LinearLayout) rootView;

      id = R.id.dateauthorview;
      TextView dateauthorview = rootView.findViewById(id);
      if (dateauthorview == null) {
        break missingId;
      }

      id = R.id.favorite;
      // Here the favorite ID must resolve to a Button. The product binding expects an ImageButton
      // under that same ID, so each layout's view class must suit its own binding.
      Button favorite = rootView.findViewById(id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.htmlTextView;
      WebView htmlTextView = rootView.findViewById(id);
      if (htmlTextView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.related;
      TextView related = rootView.findViewById(id);
      if (related == null) {
        break missingId;
      }

      id = R.id.related_list;
      RecyclerView relatedList = rootView.findViewById(id);
      if (relatedList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new ActivityWordpressDetailsBinding((LinearLayout) rootView, attachmentsButton,
          comments, contentholder, dateauthorview, favorite, htmlTextView, image, progressBar,
          related, relatedList, title);
    }
    // getResourceName returns the qualified name. A missing progressBar gives a message ending in
    // ":id/progressBar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

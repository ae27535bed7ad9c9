/*
 * Binds the fragment_youtube_livefooter layout, a RelativeLayout root holding an ImageView with id
 * youtube_art and a nested RelativeLayout with id youtube_live_bottom. Both inflate overloads
 * delegate to bind. bind checks the two ids in order and either returns the binding or throws,
 * naming the first one absent.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class FragmentYoutubeLivefooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView youtubeArt;

  @NonNull
  public final RelativeLayout youtubeLiveBottom;

  /**
   * Only bind calls this, with both views already checked for null.
   */
  private FragmentYoutubeLivefooterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView youtubeArt, @NonNull RelativeLayout youtubeLiveBottom) {
    this.rootView = rootView;
    this.youtubeArt = youtubeArt;
    this.youtubeLiveBottom = youtubeLiveBottom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYoutubeLivefooterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYoutubeLivefooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned root is this layout's own root.
    View root = inflater.inflate(R.layout.fragment_youtube_livefooter, parent, false);
    // This branch calls addView on parent, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYoutubeLivefooterBinding bind(@NonNull View rootView) {
    int id;
    // youtube_art is tried first. If both views were missing, the message would name youtube_art.
    missingId: {
      id = R.id.youtube_art;
      ImageView youtubeArt = rootView.findViewById(id);
      if (youtubeArt == null) {
        break missingId;
      }

      id = R.id.youtube_live_bottom;
      // findViewById searches the whole subtree, so this nested RelativeLayout can sit at any
      // depth under the root.
      RelativeLayout youtubeLiveBottom = rootView.findViewById(id);
      if (youtubeLiveBottom == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new FragmentYoutubeLivefooterBinding((RelativeLayout) rootView, youtubeArt,
          youtubeLiveBottom);
    }
    // id still holds the failed lookup, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

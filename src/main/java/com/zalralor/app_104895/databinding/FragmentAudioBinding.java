/*
 * Binds fragment_audio, a FrameLayout root with a BottomRecyclerListView and a RecyclerView. The
 * inflate overloads create the tree and defer to bind, which finds both children by ID in order
 * and throws naming the first absent one. Otherwise it stores them with the root in final fields
 * through the private constructor.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;
import com.zalralor.app_104895.providers.audio.ui.views.BottomRecyclerListView;

/**
 * A view binding class for the layout fragment_audio
 */
@SuppressWarnings("ALL")
public final class FragmentAudioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by R.id.activity_artist_playlist; the field name is the camel-case form of that ID.
   */
  @NonNull
  public final BottomRecyclerListView activityArtistPlaylist;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentAudioBinding(@NonNull final FrameLayout rootView,
      @NonNull final BottomRecyclerListView activityArtistPlaylist,
      @NonNull final RecyclerView recyclerview) {
    this.rootView = rootView;
    this.activityArtistPlaylist = activityArtistPlaylist;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentAudioBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false keeps the inflated FrameLayout as the returned view, which bind casts;
    // attaching, when asked for, is done afterwards with addView on a parent that must then be
    // non-null.
    final View root = inflater.inflate(R.layout.fragment_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentAudioBinding.bind(root);
  }

  @NonNull
  public static FragmentAudioBinding bind(@NonNull final View rootView) {
    // id tracks the current lookup: if activity_artist_playlist is found but recyclerview is not,
    // id ends as R.id.recyclerview and the exception message names it.
    int id;
    missingId: {
      id = R.id.activity_artist_playlist;
      final BottomRecyclerListView activityArtistPlaylist = (BottomRecyclerListView) rootView.findViewById(id);
      if (activityArtistPlaylist != null) {
        id = R.id.recyclerview;
        final RecyclerView recyclerview = (RecyclerView) rootView.findViewById(id);
        if (recyclerview != null) {

          return new FragmentAudioBinding((FrameLayout) rootView, activityArtistPlaylist,
              recyclerview);
        }
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

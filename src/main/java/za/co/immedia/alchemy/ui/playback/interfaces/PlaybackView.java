/*
 * The calls a presenter makes on the player bar after fetching stations, plus the composite
 * subscription the presenter adds its requests to.
 */
package za.co.immedia.alchemy.ui.playback.interfaces;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;

/** The player bar, as its presenter sees it. */
public interface PlaybackView {

    void setMultiStreamResponses(List<LiveResponse> multiStreamResponses, boolean isStartPlayback);

    void setPlaybackLiveStreamInformation(RewindPlaybackState rewindPlaybackState);

    void hideExpandedBottomSheet();

    void initialiseBottomSheet();

    CompositeSubscription getCompositeSubscription();
}

/*
 * fetchLiveStream runs the live-stream request on the io scheduler and delivers on the main
 * thread, keeping the subscription in the view's composite subscription. Errors are only logged.
 * onLiveStream then drives the view in order: the sheet, the stations, then the now-playing info
 * from the shared RewindPlaybackState.
 */
package za.co.immedia.alchemy.ui.playback;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.rewind.model.LiveResponse;
import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;
import za.co.immedia.alchemy.ui.playback.interfaces.PlaybackPresenter;
import za.co.immedia.alchemy.ui.playback.interfaces.PlaybackView;
import za.co.immedia.alchemy.utils.FileLog;

/**
 * Fetches the live stations for the player bar, then has it show what plays (or, idle, what is on
 * air). With more than one station the bar's sheet of stations can be pulled up; with one it stays down.
 */
public class PlaybackPresenterImpl implements PlaybackPresenter {

    private final PlaybackView view;
    private final NetworkManager networkManager;

    public PlaybackPresenterImpl(PlaybackView view, NetworkManager networkManager) {
        this.view = view;
        this.networkManager = networkManager;
    }

    @Override
    public void fetchLiveStream(boolean isStartPlayback) {
        view.getCompositeSubscription().add(networkManager.getLiveStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responses -> onLiveStream(responses, isStartPlayback), FileLog::e));
    }

    private void onLiveStream(List<LiveResponse> responses, boolean isStartPlayback) {
        // A null or empty answer leaves the view as it was.
        if (responses == null || responses.isEmpty()) {
            return;
        }
        if (responses.size() > 1) {
            view.initialiseBottomSheet();
        } else {
            view.hideExpandedBottomSheet();
        }
        // isStartPlayback is passed through unchanged, so the view decides whether to start
        // playing.
        view.setMultiStreamResponses(responses, isStartPlayback);
        // RewindPlaybackState is a single shared instance, read as it stands at this moment.
        view.setPlaybackLiveStreamInformation(RewindPlaybackState.getInstance());
    }
}

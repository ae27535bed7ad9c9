/*
 * The player bar's presenter contract, with one request for the live stations.
 */
package za.co.immedia.alchemy.ui.playback.interfaces;

public interface PlaybackPresenter {

    /** Fetches the live stations; with isStartPlayback the saved station is (re)started with them. */
    void fetchLiveStream(boolean isStartPlayback);
}

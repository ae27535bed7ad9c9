/*
 * The callbacks RewindMediaPlayerJ makes, usually to the service first and then the screens in the
 * order they were added. All of them report a change, except checkForStreamData, which can claim
 * the end of a stream.
 */
package za.co.immedia.alchemy.rewind.listeners;

import za.co.immedia.alchemy.rewind.model.RewindPlaybackState;

/** Told what the player does. */
public interface RewindPlayerStateListener {

    void onStartPlayback();

    void onStopPlayback();

    void onResumePlayback();

    void onPausePlayback();

    void onPlaybackError();

    /**
     * The stream of this type has played to its end: true when this listener starts what comes next
     * (the item after a pre-roll, the next playlist item), which the other listeners then aren't asked.
     */
    boolean checkForStreamData(RewindPlaybackState.StreamType streamType);
}

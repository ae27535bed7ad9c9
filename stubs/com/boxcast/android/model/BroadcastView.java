// Stand-in for the BoxCast Android SDK (com.boxcast.android:boxcast-sdk, served by no registry here): how a broadcast is watched.
package com.boxcast.android.model;

/** The view of one broadcast; the app only hands it on. */
public class BroadcastView {

    private final String broadcastId;

    public BroadcastView(String broadcastId) {
        this.broadcastId = broadcastId;
    }
}

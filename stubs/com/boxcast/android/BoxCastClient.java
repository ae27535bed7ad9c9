// Stand-in for the BoxCast Android SDK (com.boxcast.android:boxcast-sdk, served by no registry here): the client's broadcast-view lookup.
package com.boxcast.android;

import android.os.Handler;
import android.os.Looper;

import com.boxcast.android.model.BroadcastView;

/** The BoxCast service is not reachable from here: a broadcast's view holds only its id; it comes on the main thread. */
public class BoxCastClient {

    private static BoxCastClient instance;

    public static synchronized BoxCastClient getInstance() {
        if (instance == null) {
            instance = new BoxCastClient();
        }
        return instance;
    }

    public void getBroadcastView(String broadcastId, BoxCastCallback<BroadcastView> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(new BroadcastView(broadcastId)));
    }
}

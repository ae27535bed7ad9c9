// Stand-in for the BoxCast Android SDK (com.boxcast.android:boxcast-sdk, served by no registry here): a broadcast.
package com.boxcast.android.model;

public class Broadcast {

    private final String id;
    private final String name;
    private final String thumbnailUri;

    public Broadcast(String id, String name, String thumbnailUri) {
        this.id = id;
        this.name = name;
        this.thumbnailUri = thumbnailUri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }
}

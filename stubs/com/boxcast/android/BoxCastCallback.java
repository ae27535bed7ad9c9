// Stand-in for the BoxCast Android SDK (com.boxcast.android:boxcast-sdk, served by no registry here): the callback of a lookup.
package com.boxcast.android;

/** Told the result of a BoxCast lookup; null when it could not be had. */
public abstract class BoxCastCallback<T> {
    public abstract void onResponse(T result);
}

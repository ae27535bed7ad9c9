/*
 * Passes the check straight to NetworkUtils.isOnline, so both always answer alike.
 */
package za.co.immedia.helperkit.utils;

import android.content.Context;

public class FabrikConnectivityManager {

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isOnline(context);
    }
}

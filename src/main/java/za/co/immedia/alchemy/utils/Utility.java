/*
 * A single helper that forwards to Device.getId for the device identifier.
 */
package za.co.immedia.alchemy.utils;

import android.content.Context;

public class Utility {

    /** This device's id, as sent with analytics. */
    public static String getUuid(Context context) {
        return Device.getId(context);
    }
}

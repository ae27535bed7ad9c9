/*
 * A single static call that returns AppHelper's device id for the given context.
 */
package za.co.immedia.alchemy.utils;

import android.content.Context;

import za.co.immedia.helperkit.helper.AppHelper;

public class Device {

    /** This device's id, as sent with telemetry. */
    public static String getId(Context context) {
        return AppHelper.getDeviceId(context);
    }
}

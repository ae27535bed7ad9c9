/*
 * Converts sizes to device pixels, either from a dimension resource or from a raw dp value.
 */
package za.co.immedia.alchemy.utils.ui;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DimenRes;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** A dimension resource in whole pixels of this device. */
    public static int dpToPx(Context context, @DimenRes int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** dp in pixels of this device's screen. */
    public static float dpToPx(float dp) {
        // Uses the system display density, not a context's, and does not round: 16 dp at density
        // 2.75 gives 44.0.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}

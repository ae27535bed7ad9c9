/*
 * Tints a drawable with one colour through AndroidX's blend-mode filter, so the same call works
 * across API levels.
 */
package za.co.immedia.alchemy.utils.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

public final class ColorFilterUtil {

    private ColorFilterUtil() {
    }

    /** Paints the drawable's shape in the colour; a null drawable is left alone. */
    public static void setColorFilter(@Nullable Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return;
        }
        // SRC_ATOP keeps the drawable's alpha and replaces its colour, so transparent areas stay
        // transparent.
        drawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP));
    }
}

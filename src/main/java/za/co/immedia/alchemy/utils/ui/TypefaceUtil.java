/*
 * Maps a FontType to a Typeface; REGULAR, and any other value, takes the default branch.
 */
package za.co.immedia.alchemy.utils.ui;

import android.graphics.Typeface;

/** The typeface of each {@link FontType}, from the device's sans-serif family. */
public final class TypefaceUtil {

    private TypefaceUtil() {
    }

    public static Typeface getTypeface(FontType fontType) {
        // LIGHT is requested by family name, while BOLD and REGULAR use the SANS_SERIF typeface
        // with a style.
        switch (fontType) {
            case LIGHT:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case BOLD:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            default:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
    }
}

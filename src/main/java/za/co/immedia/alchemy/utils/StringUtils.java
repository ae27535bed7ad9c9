/*
 * Builds styled CharSequences for TextViews: either all-bold text, or text in one FontType with a
 * chosen substring in another. span() maps each FontType to a span.
 */
package za.co.immedia.alchemy.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import za.co.immedia.alchemy.utils.ui.FontType;

public class StringUtils {

    /**
     * True for null as well as for the empty string.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The text in bold. */
    public static CharSequence spannableString(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** The text in the first weight, with its part {@code emphasised} in the second. */
    public static CharSequence spannableString(String text, FontType textFont, FontType emphasisedFont, String emphasised) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(span(textFont), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the last occurrence is emphasised. In "Bob met Bob", emphasising "Bob" styles
        // characters 8 to 11. A null, empty or absent substring gives -1 and no second span.
        int start = emphasised == null || emphasised.isEmpty() ? -1 : spannable.toString().lastIndexOf(emphasised);
        if (start >= 0) {
            spannable.setSpan(span(emphasisedFont), start, start + emphasised.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Returns a new object on each call, which matters because setting the same span object a
     * second time only moves it.
     */
    private static Object span(FontType fontType) {
        switch (fontType) {
            case LIGHT:
                return new TypefaceSpan("sans-serif-light");
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            default:
                return new TypefaceSpan("sans-serif");
        }
    }
}

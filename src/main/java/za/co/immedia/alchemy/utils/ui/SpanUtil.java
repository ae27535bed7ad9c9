/*
 * Turns an HTML string into a Spanned for a TextView.
 */
package za.co.immedia.alchemy.utils.ui;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

public final class SpanUtil {

    private SpanUtil() {
    }

    /** Text with simple HTML markup (bold, italics, links, line breaks) as styled text. */
    public static Spanned htmlSpanned(String html) {
        // Legacy mode separates block elements with blank lines.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}

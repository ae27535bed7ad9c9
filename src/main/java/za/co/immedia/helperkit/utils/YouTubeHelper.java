/*
 * Checks a string against one case-insensitive pattern: optional http or https, at most one
 * letter-only subdomain, a YouTube host and a non-empty path.
 */
package za.co.immedia.helperkit.utils;

import java.util.regex.Pattern;

public class YouTubeHelper {

    private static final Pattern YOUTUBE_URL = Pattern.compile(
            "^(https?://)?([a-z]+\\.)?(youtube\\.com|youtu\\.be|youtube-nocookie\\.com)/.+",
            Pattern.CASE_INSENSITIVE);

    /** True for a youtube.com or youtu.be link, which plays in the YouTube player. */
    public static boolean isYoutubeUrl(String url) {
        return url != null && YOUTUBE_URL.matcher(url.trim()).matches();
    }
}

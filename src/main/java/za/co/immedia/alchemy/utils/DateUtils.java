/*
 * One static helper that builds fresh SimpleDateFormat objects on each call, so calls share no
 * formatter state.
 */
package za.co.immedia.alchemy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Rewrites a server date (UTC) from one pattern to another, in the device's time zone. Returns
     * null when the date does not fit the input pattern, so the caller can try another one.
     */
    public static String format(String date, String inPattern, String outPattern) {
        if (date == null) return null;
        SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing: day 30 of February fails and returns null instead of rolling into March.
        in.setLenient(false);
        try {
            // Output uses the default time zone, so 22:30 read as UTC prints 00:30 with pattern
            // HH:mm on a UTC+2 device.
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(in.parse(date));
        } catch (ParseException e) {
            return null;
        }
    }
}

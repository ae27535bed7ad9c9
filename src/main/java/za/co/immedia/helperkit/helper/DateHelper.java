/*
 * getDateFromString splits a server date with one regex, parses the date and whole seconds as UTC,
 * then adds milliseconds from the fraction and shifts by the zone offset. format and
 * getMixContentItemCreationTime print that moment with the device's default zone and locale.
 * getGMTTImeStamp writes the current time in a form getDateFromString accepts.
 */
package za.co.immedia.helperkit.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates from the server are ISO 8601 ("2023-05-01T10:20:30.1234567Z", with or without fraction and
 * zone; without a zone they are UTC). They are shown in the device's time zone.
 */
public class DateHelper {

    /**
     * Groups are 1 date, 2 time, 3 fraction digits and 4 zone as Z, +hh:mm or +hhmm; a space may
     * replace T, and a zone such as "+02" without minutes makes the match fail.
     */
    private static final Pattern ISO_DATE = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2}:\\d{2})(?:\\.(\\d+))?(Z|[+-]\\d{2}:?\\d{2})?");
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /** The moment a server date stands for, or null when it is not an ISO date. */
    public static Date getDateFromString(String date) {
        if (date == null) return null;
        Matcher m = ISO_DATE.matcher(date.trim());
        if (!m.matches()) return null;
        // A new formatter per call, because SimpleDateFormat instances must not be shared between
        // threads; non-lenient parsing rejects out-of-range fields such as month 13, which ends in
        // null.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        parser.setTimeZone(UTC);
        parser.setLenient(false);
        long time;
        try {
            time = parser.parse(m.group(1) + " " + m.group(2)).getTime();
        } catch (ParseException e) {
            return null;
        }
        if (m.group(3) != null) {
            // Only milliseconds are kept: ".5" becomes 500 and ".1234567" becomes 123.
            time += Long.parseLong((m.group(3) + "00").substring(0, 3));
        }
        String zone = m.group(4);
        if (zone != null && !zone.equals("Z")) {
            String digits = zone.replace(":", "");
            long offset = (Long.parseLong(digits.substring(1, 3)) * 60 + Long.parseLong(digits.substring(3, 5))) * 60_000L;
            // Local time minus the offset is UTC, so "10:20:30+02:00" becomes 08:20:30 UTC; a
            // minus zone is added instead.
            time += digits.charAt(0) == '+' ? -offset : offset;
        }
        return new Date(time);
    }

    /** A server date in the given pattern, in the device's time zone; "" when it is not a date. */
    public static String format(String date, String pattern) {
        Date parsed = getDateFromString(date);
        return parsed == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    /** The time of day ("HH:mm") at which a mixed-content item was created. */
    public static String getMixContentItemCreationTime(String createdAt) {
        // On a device at UTC+2 a value ending "T10:20:30Z" gives "12:20"; an unparsable value
        // gives "".
        return format(createdAt, "HH:mm");
    }

    /** Now, in UTC, as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". */
    public static String getGMTTImeStamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        formatter.setTimeZone(UTC);
        return formatter.format(new Date());
    }
}

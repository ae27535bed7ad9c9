/*
 * Formats a server date string as a relative age using plural resources, or as a calendar date
 * once it is a week or more old.
 */
package za.co.immedia.alchemy.utils.date;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import za.co.immedia.alchemy.R;
import za.co.immedia.helperkit.helper.DateHelper;

public class DateFormatHelper {

    /**
     * How long ago a server date was: "Just now" under a minute (or in the future), then minutes,
     * hours and days up to a week, and after that the date itself ("dd MMM yyyy"). "" when the
     * text is not a date.
     */
    public static String getTimeAgoString(Context context, String date) {
        Date then = DateHelper.getDateFromString(date);
        if (then == null) return "";
        long ago = System.currentTimeMillis() - then.getTime();
        // TimeUnit truncates, so 59 seconds is 0 minutes and shows as just now. A future date
        // gives a negative age, which also lands there.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ago);
        long hours = TimeUnit.MILLISECONDS.toHours(ago);
        long days = TimeUnit.MILLISECONDS.toDays(ago);
        // Traced: 90 minutes ago gives minutes 90, hours 1 and days 0, so the hours branch shows
        // one hour; 8 days passes every branch and reaches the formatted date.
        if (minutes < 1) {
            return context.getString(R.string.time_ago_just_now);
        } else if (hours < 1) {
            return context.getResources().getQuantityString(R.plurals.time_ago_minutes, (int) minutes, minutes);
        } else if (days < 1) {
            return context.getResources().getQuantityString(R.plurals.time_ago_hours, (int) hours, hours);
        } else if (days < 7) {
            return context.getResources().getQuantityString(R.plurals.time_ago_days, (int) days, days);
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(then);
    }
}

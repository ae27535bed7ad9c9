/*
 * Writes to Android's log under one tag, filling "{}" placeholders in order. The error variants
 * also attach a throwable, so its stack trace is printed.
 */
package za.co.immedia.alchemy.utils;

import android.util.Log;

/**
 * The app's log, with SLF4J-style messages: each "{}" takes the next argument, and a Throwable
 * given last is logged with its stack trace.
 */
public class FileLog {

    private static final String TAG = "FileLog";

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Throwable throwable = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        Log.e(TAG, format(message, args), throwable);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a throwable without a message into the text "null".
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    static String format(String message, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        int used = 0;
        int at;
        // Stops at whichever runs out first: format("a {} b {}", 1) gives "a 1 b {}", leaving the
        // unused placeholder as it is.
        while ((at = message.indexOf("{}", from)) >= 0 && used < args.length) {
            text.append(message, from, at).append(args[used++]);
            from = at + 2;
        }
        text.append(message.substring(from));
        // Arguments without a placeholder (other than a closing Throwable) follow the message.
        for (; used < args.length; used++) {
            // Traced: format("x", 5, err) gives "x 5", because the final Throwable is left for
            // Log.e to print.
            if (!(used == args.length - 1 && args[used] instanceof Throwable)) {
                text.append(' ').append(args[used]);
            }
        }
        return text.toString();
    }
}

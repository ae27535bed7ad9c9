/*
 * Runs work on the main thread through a Handler on the main Looper.
 */
package za.co.immedia.alchemy.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread: now when called from it, otherwise posted. */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task finishes before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}

/*
 * Reads and writes booleans in the file named after the package plus "_preferences", the name
 * Android's default preference file uses; it is separate from the Settings file, so Settings.clear
 * leaves these values.
 */
package za.co.immedia.helperkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's default SharedPreferences file (player options such as repeat and shuffle). */
public class SharedPreferenceManager {

    private final SharedPreferences preferences;

    public SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** False when the key was never set. */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // Written with apply: visible at once, saved to disk later.
        preferences.edit().putBoolean(key, value).apply();
    }
}

/*
 * Wraps one named SharedPreferences file that every Settings instance shares, so a value written
 * through one instance is read by any other; AppHelper keeps the signed-in user and device id
 * here.
 */
package za.co.immedia.helperkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value settings of the app, kept in one private SharedPreferences file. */
public class Settings {

    private static final String PREFERENCES_NAME = "za.co.immedia.helperkit.settings";

    private final SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** Returns null when nothing is stored under the key. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * An absent key reads as 0.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        // Empties the whole file, including the signed-in user and the stored device id.
        preferences.edit().clear().apply();
    }
}

/*
 * Makes the one Gson on first request; the class-level lock keeps two threads from each making
 * their own.
 */
package za.co.immedia.alchemy.factory;

import com.google.gson.Gson;

/** The app's one Gson, with default field naming (what SettingsHelper's new Gson() also reads). */
public class GsonFactory {

    private static Gson instance;

    public static synchronized Gson getInstance() {
        if (instance == null) {
            instance = new Gson();
        }
        return instance;
    }
}

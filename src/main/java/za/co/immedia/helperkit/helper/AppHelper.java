/*
 * Reads and writes the app's Settings file, where the signed-in user is kept as JSON under one key
 * and a generated device id under another. getUserSignedIn reads through the app-wide context, so
 * callers need no context of their own. getInstance hands out one shared instance, while
 * getDeviceId is static and needs none.
 */
package za.co.immedia.helperkit.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.UUID;

import za.co.immedia.alchemy.App;
import za.co.immedia.helperkit.model.ApplicationUser;
import za.co.immedia.helperkit.utils.Settings;

/** The device's identity and the signed-in user. */
public class AppHelper {

    /** The key the app's SettingsHelper stores the signed-in user under, as JSON. */
    private static final String PREFERENCES_APPLICATION_USER = "preferences.application.user";
    private static final String PREFERENCES_DEVICE_ID = "preferences.device.id";

    private static AppHelper instance;

    /**
     * Created on first use; synchronized so two threads cannot each create an instance.
     */
    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /** Signed in means a user with an access token is stored. */
    public boolean getUserSignedIn() {
        ApplicationUser user = getApplicationUser(App.getAppContext());
        // A stored user whose token is null or empty counts as signed out.
        return user != null && !TextUtils.isEmpty(user.accessToken);
    }

    /** The stored user, or null when none is stored or its JSON is invalid. */
    public ApplicationUser getApplicationUser(Context context) {
        String json = new Settings(context).getString(PREFERENCES_APPLICATION_USER);
        try {
            // Gson fills fields by their Java names, so the stored JSON uses keys such as
            // accessToken and fullName.
            return new Gson().fromJson(json, ApplicationUser.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The Android id, or else an id made once for this installation and kept in the settings. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        // An empty Android id is treated like a missing one.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        Settings settings = new Settings(context);
        String id = settings.getString(PREFERENCES_DEVICE_ID);
        // Only a missing value creates a new id; once stored it is reused on every later call
        // until Settings.clear or remove drops the key.
        if (id == null) {
            id = UUID.randomUUID().toString();
            settings.setString(PREFERENCES_DEVICE_ID, id);
        }
        return id;
    }
}

/*
 * Reads and writes the signed-in user and push token through SettingsHelper, and keeps this
 * device's push registration id under its own key in Settings. Sign-in state is derived from the
 * stored user's access token, so signOut only has to remove what was stored.
 */
package za.co.immedia.alchemy.interactors;

import android.content.Context;
import android.text.TextUtils;

import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;
import za.co.immedia.helperkit.model.ApplicationUser;
import za.co.immedia.helperkit.utils.Settings;

/** Keeps the signed-in user in the settings, through SettingsHelper. */
public class UserAccountInteractorImpl implements UserAccountInteractor {

    /**
     * Package-visible key under which the registration id is stored and removed.
     */
    static final String PREFERENCES_DEVICE_REGISTRATION_ID = "preferences.device.registration.id";

    private final SettingsHelper mSettingsHelper;
    private final Settings mSettings;

    public UserAccountInteractorImpl(Context context, SettingsHelper settingsHelper) {
        mSettingsHelper = settingsHelper;
        mSettings = new Settings(context);
    }

    @Override
    public ApplicationUser getUser() {
        return mSettingsHelper.getApplicationUser();
    }

    @Override
    public void updateUser(ApplicationUser user) {
        mSettingsHelper.setUser(user);
    }

    @Override
    public String getAccessToken() {
        ApplicationUser user = getUser();
        return user == null ? null : user.accessToken;
    }

    @Override
    public boolean isUserSignedIn() {
        // A missing user, a null token and an empty token all count as signed out.
        return !TextUtils.isEmpty(getAccessToken());
    }

    /** Forgets the user, its tokens and this device's registration. */
    @Override
    public void signOut() {
        mSettingsHelper.removeApplicationUser();
        mSettingsHelper.removeAuthToken();
        // The registration id is stored in Settings apart from the user, so it needs its own
        // removal.
        mSettings.remove(PREFERENCES_DEVICE_REGISTRATION_ID);
    }

    @Override
    public String getPushToken() {
        return mSettingsHelper.getPushToken();
    }

    @Override
    public void updateDeviceRegistrationId(String registrationId) {
        mSettings.setString(PREFERENCES_DEVICE_REGISTRATION_ID, registrationId);
    }
}

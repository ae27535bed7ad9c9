/*
 * What a screen needs about the signed-in user: reading, replacing and removing it, and its push
 * data.
 */
package za.co.immedia.alchemy.interactors.interfaces;

import za.co.immedia.helperkit.model.ApplicationUser;

/** The signed-in user of this device. */
public interface UserAccountInteractor {

    /** The stored user, or null when nobody is signed in. */
    ApplicationUser getUser();

    void updateUser(ApplicationUser user);

    /** The stored user's access token, or null when nobody is signed in. */
    String getAccessToken();

    /**
     * True when an access token is stored.
     */
    boolean isUserSignedIn();

    void signOut();

    String getPushToken();

    void updateDeviceRegistrationId(String registrationId);
}

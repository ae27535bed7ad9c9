/*
 * Declares the registration calls. Each takes the screen's CompositeSubscription and reports its
 * reply or error to an OnFinishedListener of the reply's type.
 */
package za.co.immedia.alchemy.interactors.interfaces;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.interactors.listeners.OnFinishedListener;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.alchemy.models.user.UserExistsResponse;
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields;
import za.co.immedia.alchemy.models.user.UserWithProfileKeysResponse;

/** The server calls of registration; each answers on the main thread. */
public interface RegisterInteractor {

    /**
     * The profile fields a new user is asked to fill in.
     */
    void fetchProfileFields(CompositeSubscription subscriptions, OnFinishedListener<List<ProfileFieldItem>> listener);

    /**
     * Whether a user with this identity or username exists for the login provider.
     */
    void fetchUserExists(CompositeSubscription subscriptions, String identity, String username, String loginProvider,
                         OnFinishedListener<UserExistsResponse> listener);

    /**
     * Creates the account from the filled request; the reply is a UserWithProfileKeysResponse.
     */
    void createUser(CompositeSubscription subscriptions, UserRequestWithProfileFields request,
                    OnFinishedListener<UserWithProfileKeysResponse> listener);

    /** Sends a PIN to the number; confirmPhone sends it to confirm the signed-in user's number instead. */
    void requestOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String deviceServiceType,
                    boolean confirmPhone, OnFinishedListener<Void> listener);
}

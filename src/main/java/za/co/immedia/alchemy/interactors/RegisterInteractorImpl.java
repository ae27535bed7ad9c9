/*
 * Runs the server calls of registration: reading the profile fields to ask for, checking whether a
 * user exists, creating the user and sending a PIN. Each call goes through RxCalls under the
 * caller's CompositeSubscription and hands its reply or error to a generic OnFinishedListener.
 */
package za.co.immedia.alchemy.interactors;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.interactors.interfaces.RegisterInteractor;
import za.co.immedia.alchemy.interactors.listeners.OnFinishedListener;
import za.co.immedia.alchemy.models.OtpToken;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.alchemy.models.user.UserExistsResponse;
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields;
import za.co.immedia.alchemy.models.user.UserWithProfileKeysResponse;
import za.co.immedia.alchemy.network.NetworkManager;

public class RegisterInteractorImpl implements RegisterInteractor {

    private final NetworkManager networkManager;

    public RegisterInteractorImpl(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    @Override
    public void fetchProfileFields(CompositeSubscription subscriptions, OnFinishedListener<List<ProfileFieldItem>> listener) {
        RxCalls.run(subscriptions, networkManager.fetchProfileFields(), listener::onSuccess, listener::onError);
    }

    @Override
    public void fetchUserExists(CompositeSubscription subscriptions, String identity, String username, String loginProvider,
                                OnFinishedListener<UserExistsResponse> listener) {
        // identity, username and loginProvider are passed to NetworkManager unchanged.
        RxCalls.run(subscriptions, networkManager.getUserExists(identity, username, loginProvider), listener::onSuccess, listener::onError);
    }

    @Override
    public void createUser(CompositeSubscription subscriptions, UserRequestWithProfileFields request,
                           OnFinishedListener<UserWithProfileKeysResponse> listener) {
        RxCalls.run(subscriptions, networkManager.createUser(request), listener::onSuccess, listener::onError);
    }

    @Override
    public void requestOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String deviceServiceType,
                           boolean confirmPhone, OnFinishedListener<Void> listener) {
        // Unlike OtpInteractorImpl.requestResendOtp, no login provider or captcha token is set on
        // this token.
        OtpToken otpToken = new OtpToken(phoneNumberWithCountryCode, deviceServiceType);
        // confirmPhone picks only the endpoint; the token is the same either way. The reply is
        // discarded, and onSuccess gets null, the only Void value.
        RxCalls.run(subscriptions, confirmPhone ? networkManager.requestOtpConfirmPhone(otpToken) : networkManager.requestOtpToken(otpToken),
                response -> listener.onSuccess(null), listener::onError);
    }
}

/*
 * Carries out the one-time PIN and account calls for the login, registration and settings screens.
 * Each method builds its request and starts the NetworkManager call through RxCalls, so it runs on
 * the io scheduler and answers on the main thread. The result or error goes to the screen's
 * listener. The caller's CompositeSubscription owns each call, so clearing it stops the answer
 * from arriving. requestOtp and requestResendOtp share one path, and startSMSListener is the only
 * method that uses SmsRetriever rather than NetworkManager.
 */
package za.co.immedia.alchemy.interactors;

import android.content.Context;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.interactors.interfaces.OtpInteractor;
import za.co.immedia.alchemy.models.OtpToken;
import za.co.immedia.alchemy.models.reports.GlobalLabsUserResponse;
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.ui.login.listeners.OnCreateGlobaLabsUserlistener;
import za.co.immedia.alchemy.ui.login.listeners.OnRequestOtpFinishedListener;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitConfirmPhoneOtpListener;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitOtpFinishedListener;
import za.co.immedia.alchemy.ui.register.listeners.StartSMSListenerListener;
import za.co.immedia.alchemy.ui.settings.listeners.OnDeleteAcccountListener;
import za.co.immedia.alchemy.ui.settings.listeners.OnFetchProfileListener;
import za.co.immedia.helperkit.model.LogInProvider;

public class OtpInteractorImpl implements OtpInteractor {

    private final Context context;
    private final NetworkManager networkManager;

    public OtpInteractorImpl(Context context, NetworkManager networkManager) {
        this.context = context;
        this.networkManager = networkManager;
    }

    @Override
    public void submitOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String otp,
                          String loginProvider, OnSubmitOtpFinishedListener listener) {
        // loginProvider is passed through as given, unlike requestResendOtp, which fixes it to
        // Phone.
        RxCalls.run(subscriptions, networkManager.submitOtp(phoneNumberWithCountryCode, otp, loginProvider),
                listener::onSuccess, listener::onError);
    }

    @Override
    public void submitPhoneOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String otp,
                               String loginProvider, OnSubmitConfirmPhoneOtpListener listener) {
        RxCalls.run(subscriptions, networkManager.submitPhoneOtp(phoneNumberWithCountryCode, otp, loginProvider),
                listener::onSuccess, listener::onError);
    }

    @Override
    public void deleteAccount(CompositeSubscription subscriptions, OnDeleteAcccountListener listener) {
        // The server's reply is dropped; the listener only learns that the call succeeded.
        RxCalls.run(subscriptions, networkManager.deleteUserProfile(), response -> listener.onSuccess(), listener::onError);
    }

    @Override
    public void fetchCurrentUser(CompositeSubscription subscriptions, String accessToken, String registrationId,
                                 OnFetchProfileListener listener) {
        // The token was stored with the user before this call; the authorized gateway sends it.
        RxCalls.run(subscriptions, networkManager.fetchCurrentProfile(registrationId), listener::onSuccess, listener::onError);
    }

    @Override
    public void requestOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, OnRequestOtpFinishedListener listener) {
        // A first request has no captcha token and uses the push service type App reports. So it
        // is requestResendOtp with those two values filled in.
        requestResendOtp(subscriptions, phoneNumberWithCountryCode, App.getDeviceServiceType(), null, listener);
    }

    @Override
    public void submitGlobalLabsUserCreation(CompositeSubscription subscriptions, String username, String password,
                                             String phoneNumberWithCountryCode, OnCreateGlobaLabsUserlistener listener) {
        UserRequestWithProfileFields request = new UserRequestWithProfileFields();
        request.username = username;
        request.password = password;
        request.phoneNumber = phoneNumberWithCountryCode;
        // The account is always created with the Phone provider, with the number stored as
        // phoneNumber.
        request.loginProvider = LogInProvider.Phone.name();
        // The reply passed on is built here: its id comes from the created user, its username from
        // the argument rather than from the server.
        RxCalls.run(subscriptions, networkManager.createUser(request), user -> {
            GlobalLabsUserResponse response = new GlobalLabsUserResponse();
            response.id = user.id;
            response.username = username;
            listener.onSuccess(response);
        }, listener::onError);
    }

    @Override
    public void startSMSListener(CompositeSubscription subscriptions, StartSMSListenerListener listener) {
        // This call is not tied to subscriptions: the retriever keeps running if the screen clears
        // them. Its listeners are Play services Task callbacks, which run on the main thread.
        SmsRetriever.getClient(context).startSmsRetriever()
                .addOnSuccessListener(result -> listener.onSuccess())
                .addOnFailureListener(listener::onError);
    }

    @Override
    public void requestResendOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String deviceType,
                                 String captchaToken, OnRequestOtpFinishedListener listener) {
        // The deviceType argument fills the token's second field, the same slot requestOtp fills
        // from App.getDeviceServiceType().
        OtpToken otpToken = new OtpToken(phoneNumberWithCountryCode, deviceType);
        otpToken.loginProvider = LogInProvider.Phone.name();
        // A null captchaToken is set as null, which is what requestOtp always sends.
        otpToken.captchaToken = captchaToken;
        RxCalls.run(subscriptions, networkManager.requestOtpToken(otpToken), response -> listener.onSuccess(), listener::onError);
    }
}

/*
 * Declares the PIN, account and profile calls a screen makes. Each takes the screen's
 * CompositeSubscription, so the screen can cancel it, and reports to a listener.
 */
package za.co.immedia.alchemy.interactors.interfaces;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.ui.login.listeners.OnCreateGlobaLabsUserlistener;
import za.co.immedia.alchemy.ui.login.listeners.OnRequestOtpFinishedListener;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitConfirmPhoneOtpListener;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitOtpFinishedListener;
import za.co.immedia.alchemy.ui.register.listeners.StartSMSListenerListener;
import za.co.immedia.alchemy.ui.settings.listeners.OnDeleteAcccountListener;
import za.co.immedia.alchemy.ui.settings.listeners.OnFetchProfileListener;

/** The server calls around one-time PINs; each answers on the main thread. */
public interface OtpInteractor {

    /**
     * Checks the PIN sent to the number, for the login provider given.
     */
    void submitOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String otp,
                   String loginProvider, OnSubmitOtpFinishedListener listener);

    /**
     * Like submitOtp, but for confirming a phone number, with its own listener type.
     */
    void submitPhoneOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String otp,
                        String loginProvider, OnSubmitConfirmPhoneOtpListener listener);

    /**
     * Deletes the signed-in user's profile; the listener learns of success or the error.
     */
    void deleteAccount(CompositeSubscription subscriptions, OnDeleteAcccountListener listener);

    /** The signed-in user's profile; registrationId is this device's push registration, or null. */
    void fetchCurrentUser(CompositeSubscription subscriptions, String accessToken, String registrationId,
                          OnFetchProfileListener listener);

    /**
     * Sends a first PIN to the number; only the number is given.
     */
    void requestOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, OnRequestOtpFinishedListener listener);

    void submitGlobalLabsUserCreation(CompositeSubscription subscriptions, String username, String password,
                                      String phoneNumberWithCountryCode, OnCreateGlobaLabsUserlistener listener);

    /**
     * Starts waiting for the PIN's text message on the device.
     */
    void startSMSListener(CompositeSubscription subscriptions, StartSMSListenerListener listener);

    /**
     * Sends a PIN again, with the push service type and a captcha token, which may be null.
     */
    void requestResendOtp(CompositeSubscription subscriptions, String phoneNumberWithCountryCode, String deviceType,
                          String captchaToken, OnRequestOtpFinishedListener listener);
}

/*
 * Drives the one-time-password screen: it checks entered codes, sends them through the OTP
 * interactor, saves the returned tokens and profile through the user account interactor, then
 * navigates and registers the device for push. onResume starts the SMS retriever listener and
 * registers a broadcast receiver that fills in a six-digit code and taps confirm by itself;
 * onDestroy unregisters that receiver, and the isReceiverRegistered flag links the two. Resending
 * a phone code can go through reCAPTCHA first, with captchaAttempt shared between
 * requestResendPhoneOtp, verifyCaptcha and requestResendOtp to limit retries. Results come back
 * through listener callbacks, and each path ends by dismissing the progress dialog or handing an
 * error to the view.
 */
package za.co.immedia.alchemy.ui.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.exceptions.InvalidDataException;
import za.co.immedia.alchemy.interactors.interfaces.DeviceInteractor;
import za.co.immedia.alchemy.interactors.interfaces.OtpInteractor;
import za.co.immedia.alchemy.interactors.interfaces.UserAccountInteractor;
import za.co.immedia.alchemy.interactors.listeners.CreateDeviceOnFinishedListener;
import za.co.immedia.alchemy.models.devices.DeviceIdResponse;
import za.co.immedia.alchemy.models.reports.GlobalLabsUserResponse;
import za.co.immedia.alchemy.models.user.UserResponse;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.alchemy.ui.login.listeners.OnCreateGlobaLabsUserlistener;
import za.co.immedia.alchemy.ui.login.listeners.OnRequestOtpFinishedListener;
import za.co.immedia.alchemy.ui.register.interfaces.OtpPresenter;
import za.co.immedia.alchemy.ui.register.interfaces.OtpView;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitConfirmPhoneOtpListener;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitOtpFinishedListener;
import za.co.immedia.alchemy.ui.register.listeners.StartSMSListenerListener;
import za.co.immedia.alchemy.ui.settings.listeners.OnDeleteAcccountListener;
import za.co.immedia.alchemy.ui.settings.listeners.OnFetchProfileListener;
import za.co.immedia.alchemy.utils.TenantConfig;
import za.co.immedia.alchemy.utils.settings.SettingsHelper;
import za.co.immedia.helperkit.model.AccessTokenResponse;
import za.co.immedia.helperkit.model.ApplicationUser;
import za.co.immedia.helperkit.utils.Settings;

public class OtpPresenterImpl implements OtpPresenter {


    private final String TAG = this.getClass().getSimpleName();
    /**
     * Middle part of the onboarding preference key built in getHasSeenOnboardingKey.
     */
    private static final String PREFERENCES_HAS_SEEN_ONBOARDING = "preferences.has.seen.onboarding";
    /**
     * Set true only after the receiver is registered, and set false when the SMS listener fails to
     * start; it stops repeated onResume calls from registering the receiver twice and tells
     * onDestroy whether to unregister.
     */
    private boolean isReceiverRegistered;
    /**
     * Retry counter for one resend request, reset to 0 in requestResendPhoneOtp. Tracing
     * requestResendOtp: the request fails with EXPIRED at 0 and the counter goes to 1; it fails
     * again and goes to 2; the third failure meets the >= 2 check and shows the generic error, so
     * at most three requests go out.
     */
    private int captchaAttempt = 0;

    private final OtpView mOtpView;
    private final OtpInteractor mOtpInteractor;
    private final DeviceInteractor mDeviceInteractor;
    private final UserAccountInteractor mUserAccountInteractor;
    /**
     * Used for string resources, for building SettingsHelper instances and for registering and
     * unregistering the SMS receiver.
     */
    private final Context context;

    /**
     * Filled by injection if something injects this object; handleOtpSubmission builds its own
     * instance when it is still null.
     */
    @Inject
    SettingsHelper mSettingsHelper;

    /**
     * Only stores its collaborators; nothing is registered or started until onResume.
     */
    public OtpPresenterImpl(
            final OtpView otpView,
            final OtpInteractor otpInteractor,
            final DeviceInteractor deviceInteractor,
            final UserAccountInteractor userAccountInteractor,
            final Context context) {

        mOtpView = otpView;
        mOtpInteractor = otpInteractor;
        mDeviceInteractor = deviceInteractor;
        mUserAccountInteractor = userAccountInteractor;
        this.context = context;
    }

    @Override
    public void confirmOTP(String phoneNumberWithCountryCode, String otp, String deviceType, String loginProvider) {
        // The dialog stays up on success while the view shows its delete confirmation; the error
        // path dismisses it here, and deleteAccount dismisses it on its own error path.
        mOtpView.showProgressDialog();

        mOtpInteractor.submitOtp(mOtpView.getCompositeSubscription(),
                phoneNumberWithCountryCode, otp, loginProvider, new OnSubmitOtpFinishedListener() {
                    @Override
                    public void onSuccess(AccessTokenResponse accessTokenResponse) {
                        mOtpView.displayDeleteConfirmation();
                    }

                    @Override
                    public void onError(Throwable t) {
                        mOtpView.dismissProgressDialog();
                        mOtpView.onError(t);
                    }
                });
    }

    @Override
    public void confirmPhoneOTP(String phoneNumberWithCountryCode, String otp, String deviceType, String loginProvider) {


        // Rejects a code shorter than six characters before any network call, e.g. "12345" (length
        // 5) only sets the field error. Longer codes pass through unchanged.
        if (otp.isEmpty() || otp.length() < 6) {
            mOtpView.setOtpValidationError("Please enter a valid token.");
            return;
        }

        mOtpView.showProgressDialog();

        mOtpInteractor.submitPhoneOtp(mOtpView.getCompositeSubscription(),
                phoneNumberWithCountryCode, otp, loginProvider, new OnSubmitConfirmPhoneOtpListener() {
                    @Override
                    public void onSuccess(Boolean status) {
                        mOtpView.dismissProgressDialog();
                        // The server answers with a Boolean; false means the code was not accepted
                        // and shows the invalid-code message instead of the success callback.
                        if (status) {
                            mOtpView.onConfirmPhoneSuccess();
                        } else {

                            mOtpView.showMessage(context.getString(R.string.label_phone_number_verification),
                                    context.getString(R.string.invalid_otp));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        mOtpView.dismissProgressDialog();
                        mOtpView.onError(t);

                    }
                });
    }

    @Override
    public void deleteAccount(final Context context) {

        // No progress dialog is shown here; success signs out first so that the restarted home
        // screen starts without a stored user.
        mOtpInteractor.deleteAccount(mOtpView.getCompositeSubscription(),
                new OnDeleteAcccountListener() {
                    @Override
                    public void onSuccess() {

                        //Sign out and restart at the home screen in a fresh task
                        mUserAccountInteractor.signOut();

                        Intent i = new Intent(context, HomeActivity.class);
                        // NEW_TASK lets a non-activity context start the activity; CLEAR_TASK
                        // removes the existing back stack so Back cannot return to screens from
                        // the deleted account.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }

                    @Override
                    public void onError(Throwable t) {
                        mOtpView.dismissProgressDialog();
                        mOtpView.onError(t);
                    }
                }
        );
    }

    /*Handles user submitted otp
     * For Global Labs tenants the auth token is stored as well*/
    @Override
    public void handleOtpSubmission(String phoneNumberWithCountryCode,
                                    String otp,
                                    String deviceType,
                                    boolean launchedFromOnboarding,
                                    String token,
                                    String loginProvider) {


        // Same six-character minimum as confirmPhoneOTP; a short code never reaches the server.
        if (otp.isEmpty() || otp.length() < 6) {
            mOtpView.setOtpValidationError("Please enter a valid token.");
            return;
        }

        mOtpView.showProgressDialog();

        mOtpInteractor.submitOtp(mOtpView.getCompositeSubscription(),
                phoneNumberWithCountryCode, otp, loginProvider,
                new OnSubmitOtpFinishedListener() {
                    @Override
                    public void onSuccess(final AccessTokenResponse accessTokenResponse) {

                        // The token passed in by the caller is stored only when the tenant check
                        // is true; other tenants skip this step.
                        if (TenantConfig.isGlobalLabsTenant()) {

                            // Covers the case where injection did not happen, so
                            // setGlobalLabsAuthToken is never called on null.
                            if (mSettingsHelper == null) {

                                mSettingsHelper = new SettingsHelper(context, new Gson());
                            }
                            mSettingsHelper.setGlobalLabsAuthToken(token);
                        }


                        // The tokens are saved before the profile fetch so that getUser in the
                        // fetch callback returns a user holding them; the profile fields are
                        // merged into that stored user afterwards.
                        final ApplicationUser user = new ApplicationUser(accessTokenResponse.accessToken,
                                accessTokenResponse.refreshToken,
                                accessTokenResponse.expiresIn);

                        mUserAccountInteractor.updateUser(user);

                        // The new access token is passed in directly; the second argument is left
                        // null.
                        mOtpInteractor.fetchCurrentUser(mOtpView.getCompositeSubscription(),
                                accessTokenResponse.accessToken,
                                null,
                                new OnFetchProfileListener() {
                                    @Override
                                    public void onError(Throwable t) {

                                        mOtpView.dismissProgressDialog();
                                        mOtpView.onError(t);
                                    }

                                    @Override
                                    public void onSuccess(UserResponse userResponse) {

                                        // Reads the stored user again rather than reusing the
                                        // local one; if getUser returns null, none of the steps
                                        // below run.
                                        final ApplicationUser user = mUserAccountInteractor.getUser();

                                        if (user != null) {

                                            user.id = userResponse.id;
                                            user.email = userResponse.email;
                                            user.fullName = userResponse.fullName;
                                            user.phoneNumber = userResponse.phoneNumber;
                                            user.phoneNumberConfirmed = userResponse.phoneNumberConfirmed;
                                            user.emailVerified = userResponse.emailVerified;
                                            //This field is the phone country code in the current user endpoint
                                            user.countryCode = userResponse.phoneNumberPrefix;
                                            user.profileImageUrl = userResponse.profileImageUrl;
                                            user.userState = userResponse.userState;
                                            user.allowedNumberOfDevices = userResponse.allowedNumberOfDevices;
                                            user.isDeviceVerified = userResponse.isDeviceVerified;
                                            user.isUserCompliantWithDeviceCountLimits =
                                                    userResponse.isUserCompliantWithDeviceCountLimits;
                                            user.numberOfDevices = userResponse.numberOfDevices;
                                            user.trusted = userResponse.trusted;

                                            //Update the login provider to the currently loggedin provider
                                            user.loginProvider = loginProvider;

                                            // Second save, this time with the profile fields and
                                            // login provider merged in.
                                            mUserAccountInteractor.updateUser(user);

                                            mOtpView.dismissProgressDialog();
                                            mOtpView.setLoginType(loginProvider);

                                            // Both branches navigate home and then register the
                                            // device for push, so the result is the same whichever
                                            // way the email flag is set.
                                            if (user.isEmailVerified == null || !user.isEmailVerified) {

                                                mOtpView.navigateToHomeView();
                                                registerDeviceForPush(deviceType);

                                            } else {//Since Email is already verified, navigate to Home

                                                mOtpView.navigateToHomeView();

                                                registerDeviceForPush(deviceType);
                                            }


                                        }
                                    }
                                });

                    }

                    @Override
                    public void onError(Throwable t) {
                        mOtpView.dismissProgressDialog();
                        mOtpView.onError(t);

                    }
                });
    }


    @Override
    public void requestNewOtp(String phoneNumberWithCountryCode) {
        // Shows no progress dialog itself; it only dismisses one on success or error.
        mOtpInteractor.requestOtp(mOtpView.getCompositeSubscription(), phoneNumberWithCountryCode, new OnRequestOtpFinishedListener() {
            @Override
            public void onError(Throwable t) {
                mOtpView.dismissProgressDialog();
                mOtpView.onError(t);
            }

            @Override
            public void onSuccess() {
                mOtpView.dismissProgressDialog();
            }
        });
    }

    @Override
    public void requestCreateGlobalLabsUserRegistration(String username, String password,
                                                        String phoneNumberWithCountryCode,
                                                        String userName,
                                                        String loginProvider) {

        // Only the username, password and phone number are sent; a failure is shown as a field
        // validation error using the exception message.
        mOtpInteractor.submitGlobalLabsUserCreation(mOtpView.getCompositeSubscription(),
                username,
                password,
                phoneNumberWithCountryCode,
                new OnCreateGlobaLabsUserlistener() {
                    @Override
                    public void onSuccess(GlobalLabsUserResponse userResponse) {
                        mOtpView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        mOtpView.dismissProgressDialog();
                        mOtpView.setOtpValidationError(t.getMessage());
                    }
                });
    }

    @Override
    public void registerDeviceForPush(String deviceType) {

        String deviceRegistrationToken = mUserAccountInteractor.getPushToken();
        // Looks up the push token from the user account interactor first and falls back to the one
        // kept in settings; if that is empty too, the method returns without contacting the
        // server.
        if (TextUtils.isEmpty(deviceRegistrationToken) || deviceRegistrationToken == null) {
            //Fallback to settings
            deviceRegistrationToken = new SettingsHelper(context, new Gson()).getPushToken();

            if (TextUtils.isEmpty(deviceRegistrationToken))
                return;
        }

        // Failures are only logged; on success the returned registration id is saved through the
        // user account interactor.
        mDeviceInteractor.addDevice(deviceRegistrationToken,
                deviceType,
                new CreateDeviceOnFinishedListener() {
                    @Override
                    public void onError(Throwable t) {

                        Timber.e("onError: %s", t.getMessage());
                    }

                    @Override
                    public void onSuccess(DeviceIdResponse deviceIdResponse) {

                        mUserAccountInteractor.updateDeviceRegistrationId(deviceIdResponse.registrationId);
                    }
                });
    }


    @Override
    public void onResume() {

        Timber.i("onResume");

        // Runs on every resume; the isReceiverRegistered guard in the success callback stops a
        // second registration.
        startSMSListener();
    }


    /*Listens for sms using google retriever*/
    private void startSMSListener() {

        mOtpInteractor.startSMSListener(mOtpView.getCompositeSubscription(),
                new StartSMSListenerListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // Cleared so that a later onResume can try to register again.
                        isReceiverRegistered = false;
                        Timber.e("Could not start sms Listener Error: %s", throwable.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        Timber.i("SMS listener started");

                        // The listener may report success on each resume, but the receiver is
                        // registered only once.
                        if (isReceiverRegistered) {
                            return;
                        }

                        // From Android 13 a broadcast receiver registered in code has to declare
                        // whether it is exported. RECEIVER_EXPORTED lets the broadcast from Play
                        // services arrive, while SEND_PERMISSION limits delivery to senders
                        // holding that permission.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                            context.registerReceiver(receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                                    SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
                        } else {
                            context.registerReceiver(receiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                                    SmsRetriever.SEND_PERMISSION, null);
                        }
                        isReceiverRegistered = true;


                    }
                });
    }


    @Override
    public void onDestroy() {

        Timber.i("onDestroy");
        // Unregistering a receiver that is not registered throws, so the flag is checked first and
        // any remaining exception is only printed.
        if (context != null) {

            if (isReceiverRegistered) {

                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Reads the onboarding flag through Settings with the application context, defaulting to false
     * when the key is absent.
     */
    private boolean getHasBeenOnboarded() {
        final Settings settings = new Settings(App.AppContext);
        return settings.getBoolean(getHasSeenOnboardingKey(), false);
    }

    /**
     * Joins three parts with dots into one preference key; the first and last parts are fixed
     * literals.
     */
    private String getHasSeenOnboardingKey() {
        return String.format("%s.%s.%s",
                "com.zalralor.app_104895",
                PREFERENCES_HAS_SEEN_ONBOARDING,
                "4.00.015");
    }


    /**
     * Handles the SMS retriever broadcast: on success it extracts the code, places it in the view
     * and submits it automatically.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();

                // A missing status maps to -1, which falls through to the default branch and is
                // only logged.
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                int statusCode = status != null ? status.getStatusCode() : -1;
                switch (statusCode) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                        Timber.i("Status success OTP received");

                        // Extract 6 digits from the returned message
                        mOtpView.setOTP(extractOTP(message));

                        //auto submit
                        mOtpView.getCompositeSubscription().add(
                                Observable.timer(500, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(l -> {

                                            mOtpView.clickConfirm();
                                        }));

                        break;
                    case CommonStatusCodes.TIMEOUT:
                        Timber.i("Timed out");
                        break;
                    default:
                        Timber.i("Status is null");
                        break;
                }
            }
        }
    };

    private String extractOTP(final String in) {
        // Finds the first run of six digits with no word boundaries, e.g. "Code 123456." gives
        // "123456" and "1234567" gives "123456"; with no match it returns "". group(0) equals the
        // single capture group here.
        final Matcher m = Pattern.compile("(\\d{6})").matcher(in);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }


    @Override
    public void requestResendPhoneOtp(String phoneNumberWithCountryCode, String deviceType) {

        mOtpView.showProgressDialog();

        // With captcha on, the counter restarts at 0 and a token is fetched first; otherwise the
        // request goes out with an empty token.
        if (TenantConfig.getHasCaptchaEnabled()) {
            captchaAttempt = 0;
            verifyCaptcha(phoneNumberWithCountryCode, deviceType);
        } else {
            requestResendOtp(phoneNumberWithCountryCode, deviceType, "");
        }
    }

    private void verifyCaptcha(String phoneNumberWithCountryCode, String deviceType) {

        // Runs the reCAPTCHA LOGIN action; the token goes on to the resend request, while a
        // failure ends the flow with the dialog dismissed and the error shown.
        App.getInstance().recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN)
                .addOnSuccessListener(token -> {
                    Timber.d("reCaptcha token received");
                    requestResendOtp(phoneNumberWithCountryCode, deviceType, token);
                })
                .addOnFailureListener(e -> {
                    Timber.d("reCaptcha Error === %s", e.getMessage());
                    mOtpView.dismissProgressDialog();
                    mOtpView.onError(e);
                });
    }

    private void requestResendOtp(String phoneNumberWithCountryCode, String deviceType, String token) {
        mOtpInteractor.requestResendOtp(mOtpView.getCompositeSubscription(), phoneNumberWithCountryCode,
                deviceType, token, new OnRequestOtpFinishedListener() {
                    @Override
                    public void onError(Throwable t) {
                        // Order matters: the retry limit is checked before the retryable EXPIRED
                        // or MALFORMED messages, then one server message is mapped to the
                        // update-the-app string, and anything else is passed on unchanged.
                        if (captchaAttempt >= 2) {
                            mOtpView.dismissProgressDialog();
                            mOtpView.onError(new InvalidDataException(App.getAppContext().getString(R.string.something_went_wrong_retry)));
                        } else if (t.getMessage() != null &&
                                (t.getMessage().equalsIgnoreCase("EXPIRED") || t.getMessage().equalsIgnoreCase("MALFORMED"))) {
                            // Each retryable failure fetches a new captcha token and sends the
                            // request again, without showing a second progress dialog.
                            captchaAttempt++;
                            verifyCaptcha(phoneNumberWithCountryCode, deviceType);
                        } else if (t.getMessage() != null &&
                                t.getMessage().equalsIgnoreCase("A re-capcha response is required for assesment.")) {
                            mOtpView.dismissProgressDialog();
                            mOtpView.onError(new InvalidDataException(App.getAppContext().getString(R.string.captcha_restriction_app_update)));
                        } else {
                            mOtpView.dismissProgressDialog();
                            mOtpView.onError(t);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        mOtpView.dismissProgressDialog();
                    }
                });
    }
}

/*
 * A PIN screen drives its work through these calls, including onResume and onDestroy from its own
 * lifecycle. Phone numbers arrive as the country code followed by the number, with no plus sign.
 */
package za.co.immedia.alchemy.ui.register.interfaces;

import android.content.Context;

/** The PIN screen's work: signing in, confirming the phone number, deleting the account, resending the PIN. */
public interface OtpPresenter {

    /**
     * DeleteAccountActivity sends the entered PIN here, with LogInProvider.Phone's name as the
     * provider.
     */
    void confirmOTP(String phoneNumberWithCountryCode, String otp, String deviceType, String loginProvider);

    void confirmPhoneOTP(String phoneNumberWithCountryCode, String otp, String deviceType, String loginProvider);

    void deleteAccount(Context context);

    void handleOtpSubmission(String phoneNumberWithCountryCode, String otp, String deviceType,
                             boolean launchedFromOnboarding, String token, String loginProvider);

    /**
     * DeleteAccountActivity calls this once on first creation and not again after the screen is
     * recreated.
     */
    void requestNewOtp(String phoneNumberWithCountryCode);

    void requestCreateGlobalLabsUserRegistration(String username, String password, String phoneNumberWithCountryCode,
                                                 String userName, String loginProvider);

    void registerDeviceForPush(String deviceType);

    void onResume();

    void onDestroy();

    void requestResendPhoneOtp(String phoneNumberWithCountryCode, String deviceType);
}

/*
 * Each step of the form is a separate call, and the view's answers decide the next one. The status
 * check leads either straight to a PIN or to the form, whose submission leads to registerUser.
 */
package za.co.immedia.alchemy.ui.register.interfaces;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;

/** Registration with a phone number: profile fields, whether the number has an account, the account, the PIN. */
public interface RegisterPresenter {

    /**
     * Takes its CompositeSubscription from the caller; the other calls use the view's.
     */
    void fetchProfileFields(CompositeSubscription compositeSubscription);

    void requestCellphoneNumberRegistrationStatus(String countryCode, String cellNumber, String deviceServiceType,
                                                  String username, String loginProvider);

    void registerUser(String fullName, String email, String countryCode, String cellNumber, String username,
                      String password, String token, List<ProfileFieldItem> profileFields, String loginProvider);

    void requestOtpConfirmPhone(String phoneNumberWithCountryCode, String deviceServiceType);
}

/*
 * Everything RegisterPresenterImpl asks of the form screen: progress, errors, profile fields,
 * validation, and navigation to the PIN or home screen. The presenter pairs each
 * showProgressDialog with a hideProgressDialog on every outcome.
 */
package za.co.immedia.alchemy.ui.register.interfaces;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.alchemy.models.user.UserResponse;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitOtpFinishedListener;

/** The registration form, as RegisterPresenter drives it. */
public interface RegisterView {

    void onSpinnerSelected(String selectedCountryNameCode);

    /** The number has no account yet: the form is checked and the account created. */
    void registerUser();

    void verifyToken(String username, String password, String loginProvider, OnSubmitOtpFinishedListener onSubmitOtpFinishedListener);

    void navigateToHomeView();

    /** The signed-in user's new number is not confirmed yet: offers to confirm it with a PIN. */
    void showPhoneVerificationAlert(UserResponse userResponse);

    boolean validateFullName(String fullName);

    boolean validateEmailAddress(String email);

    void showProgressDialog();

    void hideProgressDialog();

    /**
     * RegisterPresenterImpl adds each request it starts to this subscription.
     */
    CompositeSubscription getCompositeSubscription();

    void showAlertDialog(String title, CharSequence message);

    /** A PIN was sent to the number: the PIN screen signs the user in. */
    void navigateToOtpView(String cellPhoneNumber, String username, String password, String token);

    /** A PIN was sent to confirm the signed-in user's number. */
    void navigateToOtpView(String cellPhoneNumber);

    void showErrorMessage(Throwable throwable);

    void setProfileFields(List<ProfileFieldItem> fields);

    /**
     * RegisterPresenterImpl calls this with true after any account is created.
     */
    void setOnboardingSend(boolean hasSeenOnboarding);
}

/*
 * Callbacks through which OtpPresenter updates the PIN screen: progress, errors, messages,
 * confirmation results and navigation. The screen also hands out the CompositeSubscription that
 * the presenter's requests can join, and can fill in and submit a PIN itself.
 */
package za.co.immedia.alchemy.ui.register.interfaces;

import rx.subscriptions.CompositeSubscription;

/** The PIN screen, as OtpPresenter drives it. */
public interface OtpView {

    void showProgressDialog();

    void dismissProgressDialog();

    CompositeSubscription getCompositeSubscription();

    /** The PIN was right: asks the user to confirm deleting the account. */
    void displayDeleteConfirmation();

    void onError(Throwable throwable);

    void setOtpValidationError(String error);

    void onConfirmPhoneSuccess();

    void showMessage(String title, String message);

    void setLoginType(String loginProvider);

    void navigateToHomeView();

    /** Fills in the PIN read from the SMS. */
    void setOTP(String otp);

    /** Submits the PIN as if the confirm button was tapped. */
    void clickConfirm();
}

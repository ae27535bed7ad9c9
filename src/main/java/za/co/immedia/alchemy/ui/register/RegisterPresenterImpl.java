/*
 * Turns the registration form's actions into RegisterInteractor calls and answers each result with
 * RegisterView updates. Every call started by a tap shows the progress dialog first, and each
 * callback ends by hiding it, either just before navigating or through onFailure, which also shows
 * the error. The status check and account creation both end in sendOtp, which reads the device
 * service type stored by the status check, so requestCellphoneNumberRegistrationStatus has to run
 * before registerUser. Requests join the view's CompositeSubscription, except the profile fields
 * request, which joins the one passed in.
 */
package za.co.immedia.alchemy.ui.register;

import android.text.TextUtils;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import za.co.immedia.alchemy.interactors.interfaces.RegisterInteractor;
import za.co.immedia.alchemy.interactors.listeners.OnFinishedListener;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.alchemy.models.user.UserExistsResponse;
import za.co.immedia.alchemy.models.user.UserRequestWithProfileFields;
import za.co.immedia.alchemy.models.user.UserWithProfileKeysResponse;
import za.co.immedia.alchemy.ui.register.interfaces.RegisterPresenter;
import za.co.immedia.alchemy.ui.register.interfaces.RegisterView;

/**
 * A number with an account gets a PIN at once; one without is registered from the form first. The
 * PIN screen then signs the user in.
 */
public class RegisterPresenterImpl implements RegisterPresenter {

    private final RegisterView view;
    private final RegisterInteractor interactor;
    /**
     * Set only by requestCellphoneNumberRegistrationStatus and read by sendOtp; it is still null
     * if registerUser reaches sendOtp with no status check before it.
     */
    private String deviceServiceType;

    public RegisterPresenterImpl(RegisterView view, RegisterInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void fetchProfileFields(CompositeSubscription compositeSubscription) {
        // No progress dialog is shown here, so an error is shown without hiding one.
        interactor.fetchProfileFields(compositeSubscription, new OnFinishedListener<List<ProfileFieldItem>>() {
            @Override
            public void onSuccess(List<ProfileFieldItem> fields) {
                view.setProfileFields(fields);
            }

            @Override
            public void onError(Throwable t) {
                view.showErrorMessage(t);
            }
        });
    }

    @Override
    public void requestCellphoneNumberRegistrationStatus(String countryCode, String cellNumber, String deviceServiceType,
                                                         String username, String loginProvider) {
        this.deviceServiceType = deviceServiceType;
        // Country code and number are joined with no plus or separator: "27" and "123456789" give
        // "27123456789".
        final String identity = phoneNumber(countryCode, cellNumber);
        // For an existing account the dialog stays up through the PIN request too; only sendOtp's
        // callbacks hide it.
        view.showProgressDialog();
        interactor.fetchUserExists(view.getCompositeSubscription(), identity, username, loginProvider,
                new OnFinishedListener<UserExistsResponse>() {
                    @Override
                    public void onSuccess(UserExistsResponse response) {
                        if (response.exists) {
                            // An existing account has no password or token here, so the PIN screen
                            // receives null for both.
                            sendOtp(identity, username, null, null);
                        } else {
                            view.hideProgressDialog();
                            // The view then checks the form and calls registerUser, which carries
                            // the flow on from here.
                            view.registerUser();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        onFailure(t);
                    }
                });
    }

    @Override
    public void registerUser(String fullName, String email, String countryCode, String cellNumber, String username,
                             String password, String token, List<ProfileFieldItem> profileFields, String loginProvider) {
        // Unlike the identity sent to the status check, the request keeps the country code and
        // number apart.
        UserRequestWithProfileFields request = new UserRequestWithProfileFields();
        request.fullName = fullName;
        request.email = email;
        request.phoneNumberPrefix = countryCode;
        request.phoneNumber = cellNumber;
        request.username = username;
        request.password = password;
        request.loginProvider = loginProvider;
        request.profileFields = profileFields;
        view.showProgressDialog();
        interactor.createUser(view.getCompositeSubscription(), request, new OnFinishedListener<UserWithProfileKeysResponse>() {
            @Override
            public void onSuccess(UserWithProfileKeysResponse user) {
                // Set on every successful creation, whichever branch follows.
                view.setOnboardingSend(true);
                if (TextUtils.isEmpty(cellNumber)) {
                    // Nothing to confirm by PIN: the account signs in with its own provider.
                    view.hideProgressDialog();
                    view.navigateToHomeView();
                } else {
                    // The same joined identity as the status check, with the new password and
                    // token passed on to the PIN screen.
                    sendOtp(phoneNumber(countryCode, cellNumber), username, password, token);
                }
            }

            @Override
            public void onError(Throwable t) {
                onFailure(t);
            }
        });
    }

    @Override
    public void requestOtpConfirmPhone(String phoneNumberWithCountryCode, String deviceServiceType) {
        view.showProgressDialog();
        // Uses the device service type passed in rather than the stored field, and passes true
        // where sendOtp passes false; the PIN screen then gets only the number.
        interactor.requestOtp(view.getCompositeSubscription(), phoneNumberWithCountryCode, deviceServiceType, true,
                new OnFinishedListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        view.hideProgressDialog();
                        view.navigateToOtpView(phoneNumberWithCountryCode);
                    }

                    @Override
                    public void onError(Throwable t) {
                        onFailure(t);
                    }
                });
    }

    /**
     * Expects the caller to have shown the progress dialog already; both outcomes hide it.
     */
    private void sendOtp(String identity, String username, String password, String token) {
        interactor.requestOtp(view.getCompositeSubscription(), identity, deviceServiceType, false, new OnFinishedListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                view.hideProgressDialog();
                view.navigateToOtpView(identity, username, password, token);
            }

            @Override
            public void onError(Throwable t) {
                onFailure(t);
            }
        });
    }

    /**
     * The shared error path for every call except fetchProfileFields: the dialog goes first, then
     * the error is shown.
     */
    private void onFailure(Throwable t) {
        view.hideProgressDialog();
        view.showErrorMessage(t);
    }

    private static String phoneNumber(String countryCode, String cellNumber) {
        // A null part counts as empty, so two nulls give "" rather than "nullnull".
        return (countryCode == null ? "" : countryCode) + (cellNumber == null ? "" : cellNumber);
    }
}

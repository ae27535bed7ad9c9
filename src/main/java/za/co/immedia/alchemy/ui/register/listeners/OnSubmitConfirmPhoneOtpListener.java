/*
 * Two outcomes: a Boolean answer, or the Throwable of a failed request.
 */
package za.co.immedia.alchemy.ui.register.listeners;

/** The answer to a PIN that confirms the signed-in user's phone number: whether the PIN was right. */
public interface OnSubmitConfirmPhoneOtpListener {
    void onSuccess(Boolean status);

    void onError(Throwable t);
}

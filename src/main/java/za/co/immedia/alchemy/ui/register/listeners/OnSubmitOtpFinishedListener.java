/*
 * The result comes through one of two callbacks: the token response on success, or the failure's
 * Throwable.
 */
package za.co.immedia.alchemy.ui.register.listeners;

import za.co.immedia.helperkit.model.AccessTokenResponse;

/** The answer to a one-time PIN sent as the password of a sign-in: the user's tokens. */
public interface OnSubmitOtpFinishedListener {
    void onSuccess(AccessTokenResponse accessTokenResponse);

    void onError(Throwable t);
}

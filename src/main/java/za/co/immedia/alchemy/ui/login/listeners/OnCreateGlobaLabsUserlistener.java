/*
 * A callback pair for creating an account: onSuccess receives the server's user response, onError
 * receives the failure.
 */
package za.co.immedia.alchemy.ui.login.listeners;

import za.co.immedia.alchemy.models.reports.GlobalLabsUserResponse;

/** The answer to creating an account with a username and password (Global Labs tenants). */
public interface OnCreateGlobaLabsUserlistener {
    void onSuccess(GlobalLabsUserResponse userResponse);

    void onError(Throwable t);
}

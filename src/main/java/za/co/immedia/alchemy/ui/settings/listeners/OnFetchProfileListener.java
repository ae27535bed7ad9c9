package za.co.immedia.alchemy.ui.settings.listeners;

import za.co.immedia.alchemy.models.user.UserResponse;

/** The signed-in user's profile as the server has it. */
public interface OnFetchProfileListener {
    void onSuccess(UserResponse userResponse);

    void onError(Throwable t);
}

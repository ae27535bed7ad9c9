/*
 * Holds what an error screen shows: the error's code and message, split from one string, a fixed
 * icon, and button text that exists only for the sign-in message.
 */
package za.co.immedia.alchemy.ui.chat;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.ui.home.HomeActivity;

/**
 * What a screen shows in place of content it can't show: an icon, a message and, where the user can act on it,
 * a button. Built from an error in the form "code:message" (the code may be empty).
 */
public class ApplicationErrorScreen {

    private final String code;
    private String errorMessage;
    private String buttonText;

    public ApplicationErrorScreen(String error) {
        // Splits at the first colon. "E1:Not found" gives code "E1" and message "Not found";
        // "a:b:c" gives "a" and "b:c". With no colon, or with null, the code is empty and the
        // whole string (or null) becomes the message.
        int colon = error == null ? -1 : error.indexOf(':');
        code = colon < 0 ? "" : error.substring(0, colon);
        errorMessage = colon < 0 ? error : error.substring(colon + 1);
    }

    /** Sets the message; the sign-in message gets the sign-in button. */
    public void setErrorMessage(HomeActivity activity, String message) {
        errorMessage = message;
        buttonText = TextUtils.equals(message, activity.getString(R.string.error_message_sign_in))
                ? activity.getString(R.string.sign_in) : null;
    }

    public String getCode() {
        return code;
    }

    @DrawableRes
    public int getErrorIcon() {
        return R.drawable.bg_about_tenant_logo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getButtonText() {
        return buttonText;
    }
}

/*
 * Reuses OtpActivity's PIN screen for deletion: it changes the title and message, requests the PIN
 * for the stored number, and sends the entered PIN to confirmOTP.
 */
package za.co.immedia.alchemy.ui.settings;

import android.os.Bundle;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.ui.register.OtpActivity;
import za.co.immedia.helperkit.model.ApplicationUser;
import za.co.immedia.helperkit.model.LogInProvider;

/**
 * Deleting the account: a PIN is sent to the signed-in user's number, and once it is confirmed and
 * the user agrees, the account is deleted and the user signed out.
 */
public class DeleteAccountActivity extends OtpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_delete_account);
        ApplicationUser user = App.getInstance().getComponent().userAccountInteractor().getUser();
        // Country code and number with no plus, so "27" and "123456789" give "27123456789"; a null
        // code counts as empty.
        phoneNumber = (user.countryCode == null ? "" : user.countryCode) + user.phoneNumber;
        // The plus is added only for display.
        messageTextView.setText(getString(R.string.label_delete_account_otp, "+" + phoneNumber));
        // A recreated screen keeps the PIN already sent instead of requesting another.
        if (savedInstanceState == null) {
            presenter.requestNewOtp(phoneNumber);
        }
    }

    @Override
    protected void confirm(String otp) {
        // Confirms with the same number the PIN was sent to.
        presenter.confirmOTP(phoneNumber, otp, App.getDeviceServiceType(), LogInProvider.Phone.name());
    }
}

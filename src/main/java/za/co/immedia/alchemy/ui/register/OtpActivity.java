/*
 * Shows where the PIN went, takes it and hands every action to an injected OtpPresenter, which
 * answers through the OtpView methods here: progress, errors, a filled-in PIN and navigation.
 * Intent extras choose the path: update.profile only confirms the number and returns a result;
 * otherwise the PIN signs in, and a username extra under TenantConfig's tenant check first asks
 * the presenter to create the account. onResume and onDestroy are passed on to the presenter,
 * which setupComponent must inject before any of these calls.
 */
package za.co.immedia.alchemy.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import javax.inject.Inject;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.OtpModule;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.di.interfaces.DaggerOtpComponent;
import za.co.immedia.alchemy.ui.base.BaseActivity;
import za.co.immedia.alchemy.ui.components.CustomDialog;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.alchemy.ui.register.interfaces.OtpPresenter;
import za.co.immedia.alchemy.ui.register.interfaces.OtpView;
import za.co.immedia.alchemy.utils.ProgressDialog;
import za.co.immedia.alchemy.utils.TenantConfig;
import za.co.immedia.helperkit.model.LogInProvider;

/**
 * The one-time PIN sent by SMS to the number: it signs the user in or, for a profile update,
 * confirms the number (the result carries "isOtpVerified").
 */
public class OtpActivity extends BaseActivity implements OtpView {

    /**
     * Read in onCreate as the number to verify; the message puts a "+" in front, so it is expected
     * without one.
     */
    public static final String EXTRA_CELLPHONE_NUMBER = "za.co.immedia.alchemy.ui.register.OtpActivity.extra.CELLPHONE_NUMBER";
    public static final String EXTRA_USERNAME = "za.co.immedia.alchemy.ui.register.OtpActivity.extra.USERNAME";
    public static final String EXTRA_PASSWORD = "za.co.immedia.alchemy.ui.register.OtpActivity.extra.PASSWORD";
    public static final String EXTRA_TOKEN = "za.co.immedia.alchemy.ui.register.OtpFragment.extra.TOKEN";
    public static final String EXTRA_LAUNCHED_FROM_ONBOARDING = "za.co.immedia.alchemy.intent.argument.launched.from.onboarding";
    public static final String EXTRA_UPDATE_PROFILE = "za.co.immedia.alchemy.intent.argument.update.profile";

    @Inject
    protected OtpPresenter presenter;

    protected String phoneNumber;
    protected TextView messageTextView;
    private TextInputLayout otpInputLayout;
    private EditText otpEditText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_otp);

        messageTextView = findViewById(R.id.otp_message_text_view);
        otpInputLayout = findViewById(R.id.otp_input_layout);
        otpEditText = findViewById(R.id.otp_edit_text);
        progressDialog = new ProgressDialog(this);

        phoneNumber = getIntent().getStringExtra(EXTRA_CELLPHONE_NUMBER);
        // "27711234567" reads as "+27711234567" in the message.
        messageTextView.setText(getString(R.string.label_otp_sent, "+" + phoneNumber));
        findViewById(R.id.otp_confirm_button).setOnClickListener(v -> {
            // The old error is cleared before each try; the presenter can set a new one through
            // setOtpValidationError.
            otpInputLayout.setError(null);
            confirm(otpEditText.getText().toString());
        });
        // Resend uses the same number and device service type as the first request.
        findViewById(R.id.otp_resend_text_view).setOnClickListener(v ->
                presenter.requestResendPhoneOtp(phoneNumber, App.getDeviceServiceType()));

        String username = getIntent().getStringExtra(EXTRA_USERNAME);
        // Runs on every create, after recreation too, whenever TenantConfig's check holds and the
        // intent carries a username.
        if (TenantConfig.isGlobalLabsTenant() && username != null) {
            presenter.requestCreateGlobalLabsUserRegistration(username, getIntent().getStringExtra(EXTRA_PASSWORD),
                    phoneNumber, username, LogInProvider.Phone.name());
        }
    }

    @Override
    protected void setupComponent(AlchemyComponent component) {
        // Builds the OTP component on top of the app component, with this activity given to
        // OtpModule; inject then fills presenter.
        DaggerOtpComponent.builder()
                .alchemyComponent(component)
                .alchemyModule(new AlchemyModule(this))
                .otpModule(new OtpModule(this))
                .build()
                .inject(this);
    }

    /** Signs in with the PIN, or with update.profile only confirms the number. */
    protected void confirm(String otp) {
        // The flag is read from the intent on every confirm.
        if (getIntent().getBooleanExtra(EXTRA_UPDATE_PROFILE, false)) {
            presenter.confirmPhoneOTP(phoneNumber, otp, App.getDeviceServiceType(), LogInProvider.Phone.name());
        } else {
            // The token extra is optional and arrives as null when absent.
            presenter.handleOtpSubmission(phoneNumber, otp, App.getDeviceServiceType(),
                    getIntent().getBooleanExtra(EXTRA_LAUNCHED_FROM_ONBOARDING, false),
                    getIntent().getStringExtra(EXTRA_TOKEN), LogInProvider.Phone.name());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity's window.
        presenter.onDestroy();
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        // Skipped while finishing, since showing a dialog on a finishing activity can fail on its
        // window.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void displayDeleteConfirmation() {
        // Back or an outside tap can't close it; Yes starts deletion with progress shown, Cancel
        // closes this screen.
        dismissProgressDialog();
        CustomDialog.newBuilder(this)
                .setTitle(R.string.title_delete_account)
                .setMessage(R.string.delete_account_confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, dialog -> {
                    showProgressDialog();
                    presenter.deleteAccount(this);
                })
                .setNegativeButton(R.string.cancel, dialog -> finish())
                .show();
    }

    @Override
    public void onError(Throwable throwable) {
        dismissProgressDialog();
        // An exception without a message falls back to the general error text.
        showMessage(getString(R.string.error),
                TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.error_general) : throwable.getMessage());
    }

    @Override
    public void setOtpValidationError(String error) {
        otpInputLayout.setError(error);
    }

    @Override
    public void onConfirmPhoneSuccess() {
        // The caller started this for a result and reads "isOtpVerified"; finishing right away
        // delivers it.
        setResult(RESULT_OK, new Intent().putExtra("isOtpVerified", true));
        finish();
    }

    @Override
    public void showMessage(String title, String message) {
        CustomDialog.newBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.okay, null)
                .show();
    }

    /** The stored user already carries its login provider; nothing else here depends on it. */
    @Override
    public void setLoginType(String loginProvider) {
    }

    @Override
    public void navigateToHomeView() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Clearing the task means Back from home can't return to sign-in or the PIN screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void setOTP(String otp) {
        // Called by the presenter; clickConfirm can then submit the PIN through the usual button
        // handler.
        otpEditText.setText(otp);
    }

    @Override
    public void clickConfirm() {
        // Goes through the button's own click listener, so the error is cleared and confirm picks
        // its path just as for a tap.
        findViewById(R.id.otp_confirm_button).performClick();
    }
}

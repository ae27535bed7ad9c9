/*
 * Runs phone sign-in as a chain: onContinue checks the number with libphonenumber and asks the
 * server whether the identity exists. It then either requests a PIN and opens OtpActivity, or
 * pushes RegisterFragment over the form. The form and the fragment share the screen, switched by a
 * back-stack listener so the form shows only while the stack is empty. Network calls run on the io
 * scheduler, answer on the main thread and are held in the activity's composite subscription; the
 * progress dialog stays up across both calls, and every failure closes it through onError.
 */
package za.co.immedia.alchemy.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.models.OtpToken;
import za.co.immedia.alchemy.network.NetworkManager;
import za.co.immedia.alchemy.ui.base.BaseActivity;
import za.co.immedia.alchemy.ui.components.CustomDialog;
import za.co.immedia.alchemy.ui.register.OtpActivity;
import za.co.immedia.alchemy.ui.register.RegisterFragment;
import za.co.immedia.alchemy.utils.ProgressDialog;
import za.co.immedia.helperkit.model.LogInProvider;

/**
 * Sign-in with a phone number. A number with an account gets a one-time PIN by SMS at once, and the
 * PIN screen signs the user in; a new number first fills in the registration form.
 */
public class LoginActivity extends BaseActivity implements RegisterFragment.OnFragmentInteractionListener {

    /** Extra: the tab of the screen that sent the user here (a view id, or 0). */
    public static final String SELECTED_TAB = "za.co.immedia.alchemy.ui.login.LoginActivity.extra.SELECTED_TAB";

    /**
     * Set in setupComponent from the app component; onContinue and sendOtp depend on it.
     */
    private NetworkManager networkManager;
    private CountryCodePicker countryCodePicker;
    private TextInputLayout phoneInputLayout;
    private EditText phoneEditText;
    private View form;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.sign_in);

        countryCodePicker = findViewById(R.id.login_country_code_picker);
        phoneInputLayout = findViewById(R.id.login_phone_input_layout);
        phoneEditText = findViewById(R.id.login_phone_edit_text);
        progressDialog = new ProgressDialog(this);
        form = findViewById(R.id.login_form);
        findViewById(R.id.login_continue_button).setOnClickListener(v -> onContinue());
        // Popping RegisterFragment with Back empties the stack and brings back the form and its
        // title; while it shows, the fragment can set the title through changeTitle.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            boolean showingForm = getSupportFragmentManager().getBackStackEntryCount() == 0;
            form.setVisibility(showingForm ? View.VISIBLE : View.GONE);
            if (showingForm) {
                setTitle(R.string.sign_in);
            }
        });
    }

    @Override
    protected void setupComponent(AlchemyComponent component) {
        networkManager = component.networkManager();
    }

    /** The national number typed, as digits without a trunk prefix, or null when it isn't valid for the country chosen. */
    String nationalNumber() {
        // The picker's two-letter country code, such as ZA, is used both to parse and to check
        // validity.
        String region = countryCodePicker.getSelectedCountryNameCode();
        String typed = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(typed)) {
            return null;
        }
        try {
            PhoneNumberUtil util = PhoneNumberUtil.createInstance(this);
            Phonenumber.PhoneNumber number = util.parse(typed, region);
            // With region ZA, typed "071 123 4567" or "+27 71 123 4567" gives 711234567. The
            // leading 0 goes because the national number is a long. A number valid only for
            // another region gives null.
            return util.isValidNumberForRegion(number, region) ? String.valueOf(number.getNationalNumber()) : null;
        } catch (NumberParseException e) {
            return null;
        }
    }

    private void onContinue() {
        String cellNumber = nationalNumber();
        if (cellNumber == null) {
            phoneInputLayout.setError(getString(R.string.label_validation_cellphone_number_invalid));
            return;
        }
        phoneInputLayout.setError(null);
        String countryCode = countryCodePicker.getSelectedCountryCode();
        // The dialling code followed by the national digits, with no plus: "27" and "711234567"
        // give "27711234567".
        String identity = countryCode + cellNumber;
        // Stays up until sendOtp's reply, showRegistration or onError closes it.
        progressDialog.show();
        getCompositeSubscription().add(networkManager.getUserExists(identity, null, LogInProvider.Phone.name())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The dialog stays open here, since sendOtp starts a second request and closes
                    // the dialog when that one answers.
                    if (response.exists) {
                        sendOtp(identity);
                    } else {
                        progressDialog.dismiss();
                        // The code and number go to the registration form separately, as picked
                        // and as parsed.
                        showRegistration(countryCode, cellNumber);
                    }
                }, this::onError));
    }

    private void sendOtp(String identity) {
        getCompositeSubscription().add(networkManager.requestOtpToken(new OtpToken(identity, App.getDeviceServiceType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    progressDialog.dismiss();
                    Intent intent = new Intent(this, OtpActivity.class);
                    // OtpActivity reads this as the number to verify and to resend to.
                    intent.putExtra(OtpActivity.EXTRA_CELLPHONE_NUMBER, identity);
                    // LoginActivity stays on the stack under the PIN screen.
                    startActivity(intent);
                }, this::onError));
    }

    private void showRegistration(String countryCode, String cellNumber) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_fragment_container, RegisterFragment.newInstance(countryCode, cellNumber, false))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void changeTitle(String title) {
        setTitle(title);
    }

    private void onError(Throwable throwable) {
        progressDialog.dismiss();
        // An exception without a message shows the general error text.
        String message = TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.error_general) : throwable.getMessage();
        showErrorDialog(message);
    }

    private void showErrorDialog(String message) {
        CustomDialog.newBuilder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

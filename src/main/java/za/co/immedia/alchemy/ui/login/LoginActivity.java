package za.co.immedia.alchemy.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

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
import za.co.immedia.alchemy.utils.ProgressDialog;
import za.co.immedia.helperkit.model.LogInProvider;

/**
 * Sign-in with a phone number: the number is checked, and a one-time PIN is sent to it by SMS.
 */
public class LoginActivity extends BaseActivity {

    /** Extra: the tab of the screen that sent the user here (a view id, or 0). */
    public static final String SELECTED_TAB = "za.co.immedia.alchemy.ui.login.LoginActivity.extra.SELECTED_TAB";

    private NetworkManager networkManager;
    private CountryCodePicker countryCodePicker;
    private TextInputLayout phoneInputLayout;
    private EditText phoneEditText;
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
        findViewById(R.id.login_continue_button).setOnClickListener(v -> onContinue());
    }

    @Override
    protected void setupComponent(AlchemyComponent component) {
        networkManager = component.networkManager();
    }

    /** The national number typed, as digits without a trunk prefix, or null when it isn't valid for the country chosen. */
    String nationalNumber() {
        String region = countryCodePicker.getSelectedCountryNameCode();
        String typed = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(typed)) {
            return null;
        }
        try {
            PhoneNumberUtil util = PhoneNumberUtil.createInstance(this);
            Phonenumber.PhoneNumber number = util.parse(typed, region);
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
        String identity = countryCode + cellNumber;
        progressDialog.show();
        getCompositeSubscription().add(networkManager.getUserExists(identity, null, LogInProvider.Phone.name())
                .flatMap(exists -> networkManager.requestOtpToken(new OtpToken(identity, App.getDeviceServiceType()))
                        .map(response -> exists.exists))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exists -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, identity, Toast.LENGTH_SHORT).show();
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        progressDialog.dismiss();
        String message = TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.error_general) : throwable.getMessage();
        showErrorDialog(message);
    }

    private void showErrorDialog(String message) {
        za.co.immedia.alchemy.ui.components.CustomDialog.newBuilder(this)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

/*
 * Runs a profile-completion step of sign-up that collects a display name, an email, an optional
 * phone number and a list of extra profile fields, validates them, and passes them to an injected
 * presenter. onAttach requires a host listener, onCreate reads arguments and injects the presenter
 * and adapter through Dagger, and onViewCreated wires the inputs and asks the presenter for the
 * profile fields. The continue button checks the email, age and EULA gates, then either sends a
 * Cosmos profile update or requests the number's registration status. The RegisterView methods
 * (registerUser, navigateToOtpView, showPhoneVerificationAlert and the rest) let the flow call
 * back into the screen. mCountryCode, mCellNumber and mLoginProvider are shared between the
 * continue handler and registerUser, and both overwrite the first two from the picker when the
 * provider is not Phone.
 */
package za.co.immedia.alchemy.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import za.co.immedia.alchemy.App;
import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.adapters.ProfileAdapter;
import za.co.immedia.alchemy.cosmos.viewmodel.CosmosViewModel;
import za.co.immedia.alchemy.databinding.FragmentRegisterBinding;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.RegisterModule;
import za.co.immedia.alchemy.di.interfaces.DaggerRegisterComponent;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.alchemy.models.user.UserResponse;
import za.co.immedia.alchemy.remote.model.auth.ResetPasswordResponse;
import za.co.immedia.alchemy.remote.model.news.CosmosUpdateProfileRequest;
import za.co.immedia.alchemy.ui.base.BaseFragment;
import za.co.immedia.alchemy.ui.components.CustomDialog;
import za.co.immedia.alchemy.ui.home.HomeActivity;
import za.co.immedia.alchemy.ui.login.LoginActivity;
import za.co.immedia.alchemy.ui.register.interfaces.RegisterPresenter;
import za.co.immedia.alchemy.ui.register.interfaces.RegisterView;
import za.co.immedia.alchemy.ui.register.listeners.OnSubmitOtpFinishedListener;
import za.co.immedia.alchemy.utils.FileLog;
import za.co.immedia.alchemy.utils.ProgressDialog;
import za.co.immedia.alchemy.utils.TenantConfig;
import za.co.immedia.alchemy.utils.Utils;
import za.co.immedia.alchemy.utils.ui.SpanUtil;
import za.co.immedia.helperkit.model.ApplicationUser;
import za.co.immedia.helperkit.model.CosmosUser;
import za.co.immedia.helperkit.model.LogInProvider;
import za.co.immedia.helperkit.utils.Settings;

/**
 * Implements RegisterView so the registration flow can drive this screen, and
 * ProfileAdapter.OnFieldChangedListener so edits in the profile list can toggle menu visibility.
 */
public class RegisterFragment extends BaseFragment implements
        RegisterView, ProfileAdapter.OnFieldChangedListener {

    /**
     * Middle part of the preference key built by getHasSeenOnboardingKey.
     */
    private static final String PREFERENCES_HAS_SEEN_ONBOARDING = "preferences.has.seen.onboarding";

    /**
     * Bundle keys used by the first two factories; getFragmentArguments reads the country-code and
     * cell-number keys back.
     */
    public static final String ARG_EXTRA_COUNTRY_CODE =
            "za.co.immedia.alchemy.ui.register.RegisterFragment.extra.COUNTRY_CODE";
    public static final String ARG_EXTRA_CELL_NUMBER =
            "za.co.immedia.alchemy.ui.register.RegisterFragment.extra.CELL_NUMBER";
    public static final String ARG_EXTRA_CELLPHONE_NUMBER_WITH_COUNTRY_CODE =
            "za.co.immedia.alchemy.ui.register.RegisterFragment.extra.CELLPHONE_NUMBER_WITH_COUNTRY_CODE";

    /**
     * Created on first use in showProgressDialog, then reused, and dismissed again in
     * hideProgressDialog and onDestroy.
     */
    private ProgressDialog progressBar = null;
    private String mCountryCode = null;
    private String mCellNumber = null;
    /**
     * Defaults to the Phone provider name, and only the two long factories change it. Most
     * branches compare against it: with Phone, the phone input stays hidden and the number comes
     * from the factory arguments.
     */
    private String mLoginProvider = LogInProvider.Phone.name();
    /**
     * Set only by the four-argument factory and kept in this field, not in the argument Bundle.
     */
    private CosmosUser cosmosUser = null;

    /**
     * Credentials set only by the two long factories, which write fields directly instead of
     * arguments.
     */
    private String mUsername;
    private String mPassword;
    private String mToken;
    private String mEmail;

    /**
     * Created in onViewCreated only when Cosmos login is enabled; the continue handler uses it on
     * the cosmosUser path.
     */
    private CosmosViewModel cosmosViewModel = null;

    /**
     * Copied into the adapter's "First Name" and "Last Name" items by setupFirstNameLastNameField.
     */
    private String mFirstName;
    private String mLastName;
    private String mFullName;

    /**
     * Filled by the Dagger injection in onCreate, so it must not be touched before that call.
     */
    @Inject
    RegisterPresenter mRegisterPresenter;

    @Inject
    ProfileAdapter mProfileAdapter;

    /**
     * Assigned in onAttach and cleared in onDetach. onCreate and getCompositeSubscription rely on
     * it being set.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Chooses which analytics screen event onViewCreated sends.
     */
    private boolean mLaunchedFromOnboarding;

    /**
     * Set in onCreateView. Every validator writes errors through it, so they need the view to
     * exist.
     */
    private FragmentRegisterBinding binding;

    /**
     * Puts the values in the argument Bundle, so getFragmentArguments can restore them. The
     * combined key is plain string concatenation: country code "27" with cell number "821234567"
     * gives "27821234567".
     */
    public static RegisterFragment newInstance(String countryCode,
                                               String cellNumber,
                                               boolean launchedFromOnboarding) {
        Bundle args = new Bundle();
        args.putBoolean("za.co.immedia.alchemy.intent.argument.launched.from.onboarding", launchedFromOnboarding);
        args.putString(ARG_EXTRA_COUNTRY_CODE, countryCode);
        args.putString(ARG_EXTRA_CELL_NUMBER, cellNumber);
        args.putString(ARG_EXTRA_CELLPHONE_NUMBER_WITH_COUNTRY_CODE, countryCode + cellNumber);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as the three-argument factory, plus a Cosmos user held only in a field;
     * onViewCreated uses it to prefill the form when Cosmos login is enabled.
     */
    public static RegisterFragment newInstance(String countryCode,
                                               String cellNumber,
                                               boolean launchedFromOnboarding,
                                               CosmosUser cosmosUser) {
        Bundle args = new Bundle();
        args.putBoolean("za.co.immedia.alchemy.intent.argument.launched.from.onboarding", launchedFromOnboarding);
        args.putString(ARG_EXTRA_COUNTRY_CODE, countryCode);
        args.putString(ARG_EXTRA_CELL_NUMBER, cellNumber);
        args.putString(ARG_EXTRA_CELLPHONE_NUMBER_WITH_COUNTRY_CODE, countryCode + cellNumber);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        fragment.cosmosUser = cosmosUser;
        return fragment;
    }

    /**
     * Sets fields directly and attaches no arguments. getArguments() then returns null, so
     * getFragmentArguments leaves these values untouched.
     */
    public static RegisterFragment newInstance(String countryCode,
                                               String cellPhoneNumber,
                                               String username,
                                               String password,
                                               String token,
                                               String loginProvider,
                                               boolean launchedFromOnboarding) {
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.mLaunchedFromOnboarding = launchedFromOnboarding;
        registerFragment.mUsername = username;
        registerFragment.mPassword = password;
        registerFragment.mToken = token;
        registerFragment.mCountryCode = countryCode;
        registerFragment.mCellNumber = cellPhoneNumber;
        registerFragment.mLoginProvider = loginProvider;
        return registerFragment;
    }

    /**
     * Like the seven-argument factory, and also carries the email and names that setupEmailField
     * and setupFirstNameLastNameField prefill.
     */
    public static RegisterFragment newInstance(String countryCode,
                                               String cellPhoneNumber,
                                               String username,
                                               String password,
                                               String token,
                                               String loginProvider,
                                               boolean launchedFromOnboarding,
                                               String email,
                                               String firstName,
                                               String lastName,
                                               String fullName) {
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.mLaunchedFromOnboarding = launchedFromOnboarding;
        registerFragment.mUsername = username;
        registerFragment.mPassword = password;
        registerFragment.mToken = token;
        registerFragment.mCountryCode = countryCode;
        registerFragment.mCellNumber = cellPhoneNumber;
        registerFragment.mLoginProvider = loginProvider;
        registerFragment.mEmail = email;
        registerFragment.mFirstName = firstName;
        registerFragment.mLastName = lastName;
        registerFragment.mFullName = fullName;
        return registerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before injection, so the fields already hold their values when the
        // modules are built.
        getFragmentArguments();
        // Builds the register component from the application component, passing this fragment as
        // the view to RegisterModule. This fills mRegisterPresenter and mProfileAdapter.
        DaggerRegisterComponent.builder()
                .alchemyComponent(App.getInstance().getComponent())
                .alchemyModule(new AlchemyModule(getActivity()))
                .registerModule(new RegisterModule(this, requireContext()))
                .build()
                .inject(this);
        // Safe to call here because onAttach has already thrown if the host does not implement the
        // listener.
        mListener.changeTitle(getString(R.string.title_complete_profile));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentRegisterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Does nothing without a Bundle; a missing onboarding flag reads as false. It runs in both
     * onCreate and onViewCreated, each time resetting the fields to the Bundle values.
     */
    private void getFragmentArguments() {
        if (getArguments() != null) {
            mLaunchedFromOnboarding = getArguments().getBoolean("za.co.immedia.alchemy.intent.argument.launched.from.onboarding", false);
            mCountryCode = getArguments().getString(ARG_EXTRA_COUNTRY_CODE);
            mCellNumber = getArguments().getString(ARG_EXTRA_CELL_NUMBER);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getFragmentArguments();

        // The tracker comes from the base class and may be null, so analytics is skipped rather
        // than failing.
        if (analyticsTracker != null) {
            if (mLaunchedFromOnboarding) {
                analyticsTracker.sendScreenOnboardingConnectRegister();
            } else {
                analyticsTracker.sendScreenRegistration();
            }
        }

        // Lets the adapter report field validity back through onFieldChanged.
        mProfileAdapter.setOnFieldChangedListener(this);

        // Fetches the tenant's profile fields using the host's subscription container;
        // setProfileFields is the method that installs such a list into the adapter.
        mRegisterPresenter.fetchProfileFields(getCompositeSubscription());

        setupUsernameField();

        setupEmailField();

        // The phone input is shown only for non-Phone providers, because Phone sign-ups already
        // carry mCountryCode and mCellNumber.
        if (!mLoginProvider.equals(LogInProvider.Phone.name())) {
            setupPhoneNumberField();
        }

        setupContinueButton();
        // With the flag off, the EULA link and the age section are hidden. eulaSwitch is not
        // hidden here, and the continue handler checks it regardless of this flag.
        if (TenantConfig.getHasEulaAndAgeRestriction()) {
            binding.eulaTextView.setMovementMethod(LinkMovementMethod.getInstance());
            binding.eulaTextView.setOnClickListener(v -> launchUrl(tenantConfigurationHelper.getEulaUrl(getApplicationContext()),
                    R.string.eula));
        } else {
            binding.eulaTextView.setVisibility(View.GONE);
            binding.agePermissionLayout.setVisibility(View.GONE);

        }
        binding.termsTextView.setOnClickListener(v -> launchUrl(tenantConfigurationHelper.getTermsAndConditionsUrl(getApplicationContext()),
                R.string.terms_and_conditions));
        binding.privacyTextView.setOnClickListener(v -> launchUrl(tenantConfigurationHelper.getPrivacyPolicyUrl(getApplicationContext()),
                R.string.privacy_policy));
        binding.communityStandardsTextView.setOnClickListener(v -> launchUrl(tenantConfigurationHelper.getCommunityGuidelinesUrl(getApplicationContext()),
                R.string.policy_update_view_community));

        // Lets the user skip the profile: opens home in a cleared task without registering
        // anything.
        binding.updateProfileLaterTextView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(mProfileAdapter);
        // Keeps the list from scrolling on its own, apart from its parent.
        binding.recyclerView.setNestedScrollingEnabled(false);

        //region Cosmos ViewModel
        if (TenantConfig.isCosmosLoginEnabled()) {
            // The view model is scoped to this fragment, but its response is observed with the
            // activity as lifecycle owner.
            cosmosViewModel = new ViewModelProvider(this)
                    .get(CosmosViewModel.class);

            cosmosViewModel.getUpdateProfileResponse().observe(requireActivity(),
                    this::onUpdateProfileResponse);

            // Prefills the form from the Cosmos user when the four-argument factory supplied one.
            if (cosmosUser != null) {
                filterCosmosUserModel();
            }
        }
        //endregion Cosmos ViewModel
    }

    /**
     * Runs after a Cosmos profile update. The response body is ignored; the flow goes on to the
     * same registration-status request the other continue paths make.
     */
    private void onUpdateProfileResponse(ResetPasswordResponse response) {
        hideProgressDialog();
        final String deviceServiceType = App.getDeviceServiceType();
        mRegisterPresenter.requestCellphoneNumberRegistrationStatus(mCountryCode,
                mCellNumber,
                deviceServiceType,
                mUsername,
                mLoginProvider);
    }

    /**
     * Copies the display name and email from the Cosmos user. The email field is then made
     * non-editable and non-focusable, so that address cannot be changed here.
     */
    private void filterCosmosUserModel() {
        if (cosmosUser.getUserResponse() != null) {
            binding.usernameEditText.setText(cosmosUser.getUserResponse().getDisplay_name());
            binding.emailEditText.setText(cosmosUser.getUserResponse().getEmail());
            binding.emailEditText.setInputType(InputType.TYPE_NULL);
            binding.emailEditText.setFocusable(false);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so later calls such as changeTitle and
        // getCompositeSubscription can use mListener without null checks.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Matches item names with a case-insensitive whole-string regex: "FIRST NAME" matches, "First
     * name:" does not. Matching items receive mFirstName or mLastName even when those are null,
     * and the same list is then passed back to the adapter's setter.
     */
    private void setupFirstNameLastNameField() {
        if (mProfileAdapter != null) {
            if (mProfileAdapter.getProfileFieldItems() != null) {
                for (int i = 0; i < mProfileAdapter.getProfileFieldItems().size(); i++) {
                    if (mProfileAdapter.getProfileFieldItems().get(i).name.matches("(?i)First Name")) {
                        mProfileAdapter.getProfileFieldItems().get(i).value = mFirstName;
                    } else if (mProfileAdapter.getProfileFieldItems().get(i).name.matches("(?i)Last Name")) {
                        mProfileAdapter.getProfileFieldItems().get(i).value = mLastName;
                    }
                }
                mProfileAdapter.setProfileFieldItems(mProfileAdapter.getProfileFieldItems());
            }
        }
    }

    private void setupUsernameField() {
        // Prefills the name only for the Phone provider and when mUsername is not the empty
        // string.
        if (!Objects.equals(mUsername, "") && mLoginProvider.equals(LogInProvider.Phone.name())) {
            binding.usernameEditText.setText(mUsername);
        }

        // Validates on every keystroke through the watcher and again when focus leaves the field.
        binding.usernameEditText.addTextChangedListener(new CustomRegisterTextWatcher(binding.usernameEditText));
        binding.usernameEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String fullName = ((EditText) view).getEditableText().toString();
                validateFullName(fullName);
            }
        });
    }

    private void setupEmailField() {
        // Switches to the email hint when email is required and the user signed up by phone.
        if (TenantConfig.isEmailRequired() && mLoginProvider.equals(LogInProvider.Phone.name())) {
            binding.emailInputLayout.setHint(R.string.hint_email);
        }
        // Prefills the email supplied by a non-Phone provider.
        if (!mLoginProvider.equals(LogInProvider.Phone.name()) && !TextUtils.isEmpty(mEmail)) {
            binding.emailEditText.setText(mEmail);
        }

        // The help icon explains why an email is asked for; the message depends on whether the
        // tenant requires one.
        binding.emailInputLayout.setEndIconOnClickListener(v -> {
            int message = TenantConfig.isEmailRequired() ?
                    R.string.email_required_mandatory_message :
                    R.string.email_required_optional_message;
            showAlertDialog(getString(R.string.title_why_email),
                    getString(message));
        });

        binding.emailEditText.addTextChangedListener(new CustomRegisterTextWatcher(binding.emailEditText));
        binding.emailEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                validateEmailAddress(binding.emailEditText.getEditableText().toString());
            }
        });
    }

    /**
     * Shows the phone section and explains why a number is wanted. The watcher re-validates
     * against the picker's selected region on every change.
     */
    private void setupPhoneNumberField() {
        binding.phoneLayout.setVisibility(View.VISIBLE);

        binding.phoneInputLayout.setEndIconOnClickListener(v -> {
            if (!mLoginProvider.equals(LogInProvider.Phone.name())) {
                Spanned message = SpanUtil.htmlSpanned(getString(R.string.phone_number_optional_why));
                showAlertDialog(getString(R.string.title_why_phone_number),
                        message);
            } else {
                Spanned message = SpanUtil.htmlSpanned(getString(R.string.phone_motivation));
                showAlertDialog(getString(R.string.title_why_phone_number),
                        message);
            }
        });

        binding.phoneEditText.addTextChangedListener(new CustomRegisterTextWatcher(binding.phoneEditText));
    }

    /**
     * An empty region or number counts as valid and clears the error, which makes the phone
     * optional. Otherwise the number is parsed with libphonenumber for the region name code (such
     * as "ZA", not the dial code) and must be valid for that region. A parse failure marks it
     * invalid. If the fragment is not added, no parsing happens and the result stays true.
     */
    public boolean validatePhoneNumber(String countryCode, String cellPhoneNumber) {
        boolean valid = true;
        if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(cellPhoneNumber)) {
            try {
                if (isAdded() && requireContext() != null) {
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(requireContext());
                    Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(cellPhoneNumber, countryCode);
                    valid = phoneNumberUtil.isValidNumberForRegion(phoneNumber, countryCode);
                }
            } catch (NumberParseException e) {
                FileLog.e("Unable to parse phone number: {}", e.getMessage(), e);
                valid = false;
            }
            if (!valid) {
                binding.phoneInputLayout.setErrorEnabled(true);
                if (getContext() != null)
                    binding.phoneInputLayout.setError(getString(R.string.label_validation_cellphone_number_invalid));
            } else {
                binding.phoneInputLayout.setErrorEnabled(false);
                binding.phoneInputLayout.setError(null);
                if (getContext() != null) {
                    // Hides the keyboard only when the field itself holds exactly nine characters;
                    // the argument is not used for this check.
                    if (binding.phoneEditText.getEditableText().toString().length() == 9) {
                        Utils.hideKeyboard(requireActivity());
                    }
                }
                if(binding.phoneInputLayout.getChildCount()==2)
                    binding.phoneInputLayout.getChildAt(1).setVisibility(View.GONE);
            }
        } else {
            binding.phoneInputLayout.setErrorEnabled(false);
            binding.phoneInputLayout.setError(null);
            if(binding.phoneInputLayout.getChildCount()==2)
                binding.phoneInputLayout.getChildAt(1).setVisibility(View.GONE);
        }
        return valid;
    }

    /**
     * Checks run in order and each failure returns before any request: a valid email (only when
     * required), then the age switch (only when the EULA flag is on), then the EULA switch. The
     * tenant check then picks exactly one of two paths, because the two ifs test opposite
     * conditions.
     */
    private void setupContinueButton() {
        binding.continueButton.setOnClickListener(v -> {

            if (TenantConfig.isEmailRequired() &&
                    !validateEmailAddress(binding.emailEditText.getEditableText().toString())) {
                binding.emailInputLayout.setError(getString(R.string.email_validation_message));
                return;
            }

            if (TenantConfig.getHasEulaAndAgeRestriction() && !binding.agePermissionSwitch.isChecked()) {
                showDialog(getString(R.string.age_restriction),
                        getString(R.string.alert_age_restriction));
                return;
            }

            if (!binding.eulaSwitch.isChecked()) {
                showDialog(getString(R.string.terms_and_service),
                        getString(R.string.alert_terms_and_conditions));
                return;
            }

            if (TenantConfig.isGlobalLabsTenant()) {
                final String deviceServiceType = App.getDeviceServiceType();

                // Global-labs tenants skip the form data and ask straight away for the number's
                // registration status, using the stored values.
                mRegisterPresenter.requestCellphoneNumberRegistrationStatus(mCountryCode,
                        mCellNumber,
                        deviceServiceType,
                        mUsername,
                        mLoginProvider);
            }

            if (!TenantConfig.isGlobalLabsTenant()) {
                String firstName = "", lastName = "", displayName = "";
                // Cosmos path: reads the first and last name from the adapter items and the
                // display name from the name field. An empty name field leaves displayName as "".
                // The cached Cosmos user's display name is updated, and the request carries the
                // Cosmos token. The answer arrives in onUpdateProfileResponse.
                if (cosmosUser != null) {
                    for (int i = 0; i < mProfileAdapter.getProfileFieldItems().size(); i++) {
                        if (mProfileAdapter.getProfileFieldItems().get(i).name.matches("(?i)First Name")) {
                            firstName = mProfileAdapter.getProfileFieldItems().get(i).value;
                        } else if (mProfileAdapter.getProfileFieldItems().get(i).name.matches("(?i)Last Name")) {
                            lastName = mProfileAdapter.getProfileFieldItems().get(i).value;
                        }
                    }
                    if (!binding.usernameEditText.getEditableText().toString().isEmpty()) {
                        displayName = binding.usernameEditText.getEditableText().toString();
                        if (cosmosUser.getUserResponse() != null) {
                            cosmosUser.getUserResponse().setDisplay_name(displayName);
                        }
                    }
                    showProgressDialog();
                    CosmosUpdateProfileRequest request = new CosmosUpdateProfileRequest();
                    request.setAccess_token(cosmosUser.getToken());
                    request.setFirst_name(firstName);
                    request.setLast_name(lastName);
                    request.setDisplay_name(displayName);
                    cosmosViewModel.updateProfileRegister(request);
                } else {

                    final String deviceServiceType = App.getDeviceServiceType();

                    // Phone sign-ups use the country code and number received from the factory
                    // arguments.
                    if (mLoginProvider.equals(LogInProvider.Phone.name())) {
                        mRegisterPresenter.requestCellphoneNumberRegistrationStatus(mCountryCode,
                                mCellNumber,
                                deviceServiceType,
                                mUsername,
                                mLoginProvider);

                    } else {

                        // Other providers take the dial code from the picker and the number from
                        // the field. An empty number passes validation and blanks the code. For
                        // example, dial code "27" with an empty field sends "" and "". An invalid
                        // number sends nothing and leaves the error shown.
                        mCountryCode = binding.countryCodePicker.getSelectedCountryCode();
                        mCellNumber = binding.phoneEditText.getEditableText().toString();

                        if (validatePhoneNumber(binding.countryCodePicker.getSelectedCountryNameCode(),
                                mCellNumber)) {
                            if (mCellNumber.isEmpty()) {
                                mCountryCode = "";
                            }
                            mRegisterPresenter.requestCellphoneNumberRegistrationStatus(mCountryCode,
                                    mCellNumber,
                                    deviceServiceType,
                                    mUsername,
                                    mLoginProvider);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSpinnerSelected(String selectedCountryNameCode) {
        // Do nothing
    }

    /**
     * Runs both validators first, so both fields show their errors together. A blank email becomes
     * null, and the username is passed only for non-Phone providers ("" otherwise). All required
     * profile fields must be filled. The non-Phone branch re-reads the picker and the field
     * exactly as the continue handler does. The menu is hidden once the required fields pass,
     * whichever branch runs.
     */
    @Override
    public void registerUser() {

        boolean isNameValid = validateFullName(binding.usernameEditText.getEditableText().toString());
        boolean isEmailValid = validateEmailAddress(binding.emailEditText.getEditableText().toString());
        if (isEmailValid && isNameValid) {
            String email = !TextUtils.isEmpty(binding.emailEditText.getText()) ? binding.emailEditText.getEditableText().toString() : null;
            String username = "";
            if (!mLoginProvider.equals(LogInProvider.Phone.name())) {
                username = mUsername;
            }
            if (requiredFieldsPopulated()) {
                if (mLoginProvider.equals(LogInProvider.Phone.name())) {
                    mRegisterPresenter.registerUser(binding.usernameEditText.getEditableText().toString(),
                            email,
                            mCountryCode,
                            mCellNumber,
                            username,
                            mPassword,
                            mToken,
                            mProfileAdapter.getProfileFieldItems(),
                            mLoginProvider);

                } else {

                    mCountryCode = binding.countryCodePicker.getSelectedCountryCode();
                    mCellNumber = binding.phoneEditText.getEditableText().toString();
                    if (validatePhoneNumber(binding.countryCodePicker.getSelectedCountryNameCode(),
                            mCellNumber)) {
                        if (mCellNumber.isEmpty()) {
                            mCountryCode = "";
                        }
                        mRegisterPresenter.registerUser(binding.usernameEditText.getEditableText().toString(),
                                email,
                                mCountryCode,
                                mCellNumber,
                                username,
                                mPassword,
                                mToken,
                                mProfileAdapter.getProfileFieldItems(),
                                mLoginProvider);
                    }
                }
                setMenuVisibility(false);
            } else {
                Toast.makeText(getApplicationContext(), "Required field should not be empty", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void verifyToken(String username,String password,String loginProvider,OnSubmitOtpFinishedListener onSubmitOtpFinishedListener){

    }

    @Override
    public void navigateToHomeView() {
        // Clears the task so back does not return to registration, and finishes the host activity
        // if there is one.
        Intent launchPageIntent = new Intent(getContext(), HomeActivity.class);
        launchPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchPageIntent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showPhoneVerificationAlert(UserResponse userResponse) {
        // Non-cancelable, so the user must choose. Verify requests an OTP for the prefix joined to
        // the number; cancel goes home unverified.
        CustomDialog.newBuilder(getActivity())
                .setTitle(getString(R.string.label_phone_number_verification))
                .setMessage(getString(R.string.phone_number_unverified))
                .setCancelable(false)
                .setPositiveButton(R.string.verify_phone_number, dialog -> {
                    mRegisterPresenter.requestOtpConfirmPhone(userResponse.phoneNumberPrefix + userResponse.phoneNumber,
                            App.getDeviceServiceType());
                })
                .setNegativeButton(R.string.cancel, dialog -> navigateToHomeView())
                .show();
    }

    @Override
    public boolean validateFullName(String fullName) {
        boolean valid = true;

        if (fullName.isEmpty()) {
            binding.usernameInputLayout.setErrorEnabled(true);
            binding.usernameInputLayout.setError(getString(R.string.name_validation_message));
            valid = false;
        } else {
            binding.usernameInputLayout.setErrorEnabled(false);
            binding.usernameInputLayout.setError(null);
            if(binding.usernameInputLayout.getChildCount()==2)
            binding.usernameInputLayout.getChildAt(1).setVisibility(View.GONE);
        }

        return valid;
    }

    @Override
    public boolean validateEmailAddress(String email) {
        boolean valid = true;

        if (TenantConfig.isEmailRequired()) {
            if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                binding.emailInputLayout.setErrorEnabled(true);
                binding.emailInputLayout.setError(getString(R.string.email_validation_message));
                valid = false;
                return valid;
            }
        }
        binding.emailInputLayout.setErrorEnabled(false);
        binding.emailInputLayout.setError(null);
        if(binding.emailInputLayout.getChildCount()==2)
        binding.emailInputLayout.getChildAt(1).setVisibility(View.GONE);
        return valid;
    }

    @Override
    public void showProgressDialog() {
        // Creates the dialog once. It is shown only while the activity is alive and the fragment
        // is added, which avoids showing a window over a finishing activity.
        if (progressBar == null) {
            progressBar = new ProgressDialog(requireContext());
            progressBar.setCanceledOnTouchOutside(false);
        }
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            progressBar.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    @Override
    public CompositeSubscription getCompositeSubscription() {
        // Subscriptions live in the host, so they follow the host's lifetime rather than this
        // fragment's.
        return mListener.getCompositeSubscription();
    }

    @Override
    public void showAlertDialog(String title, CharSequence message) {
        // Accepts a String or a Spanned, and passes the message to the dialog as plain text
        // through toString.
        CustomDialog.newBuilder(getActivity())
                .setTitle(title)
                .setMessage(message.toString())
                .setPositiveButton(R.string.okay, DialogFragment::dismiss)
                .show();
    }

    /**
     * Opens OTP verification after connecting. The Cosmos user goes along when present,
     * credentials only for global-labs tenants, and the number always.
     */
    @Override
    public void navigateToOtpView(String cellPhoneNumber,
                                  String username,
                                  String password,
                                  String token) {
        if (analyticsTracker != null) {
            analyticsTracker.sendEventOnboardingCompleteConnect();
        }
        Intent otpIntent = new Intent(getActivity(), OtpActivity.class);
        if (cosmosUser != null) {
            otpIntent.putExtra("za.co.immedia.alchemy.ui.register.OtpActivity.extra.COSMOS_USER", cosmosUser);
        }
        if (TenantConfig.isGlobalLabsTenant()) {
            otpIntent.putExtra("za.co.immedia.alchemy.ui.register.OtpActivity.extra.USERNAME", username);
            otpIntent.putExtra("za.co.immedia.alchemy.ui.register.OtpActivity.extra.PASSWORD", password);
            otpIntent.putExtra("za.co.immedia.alchemy.ui.register.OtpFragment.extra.TOKEN", token);
        }
        otpIntent.putExtra("za.co.immedia.alchemy.ui.register.OtpActivity.extra.CELLPHONE_NUMBER", cellPhoneNumber);
        startActivity(otpIntent);
    }

    @Override
    public void navigateToOtpView(String cellPhoneNumber) {
        Intent otpIntent = new Intent(getActivity(), OtpActivity.class);
        otpIntent.putExtra("za.co.immedia.alchemy.ui.register.OtpActivity.extra.CELLPHONE_NUMBER", cellPhoneNumber);
        otpIntent.putExtra("za.co.immedia.alchemy.intent.argument.launched.from.onboarding", false);
        otpIntent.putExtra(LoginActivity.SELECTED_TAB, 0);
        otpIntent.putExtra("za.co.immedia.alchemy.intent.argument.update.profile", true);
        startActivityForResult(otpIntent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK with isOtpVerified true marks the cached user's phone as confirmed and
        // goes home; any other result leaves the user on this screen.
        if ((requestCode == 1001) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                if (data.getBooleanExtra("isOtpVerified", false)) {
                    ApplicationUser user = mUserAccountInteractor.getUser();
                    if (user != null) {
                        user.phoneNumberConfirmed = true;
                    }
                    navigateToHomeView();
                }
            }
        }
    }

    /**
     * One watcher class serves all three inputs by switching on the wrapped view's id, so each
     * field runs its own validator on every change. The before and after hooks are no-ops.
     */
    class CustomRegisterTextWatcher implements TextWatcher {

        EditText mEditText;

        CustomRegisterTextWatcher(EditText editText) {
            mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            switch (mEditText.getId()) {
                case R.id.username_edit_text:
                    validateFullName(mEditText.getEditableText().toString());
                    break;
                case R.id.email_edit_text:
                    validateEmailAddress(mEditText.getEditableText().toString());
                    break;
                case R.id.phone_edit_text:
                    // Uses the region currently selected in the picker, so changing the country
                    // does not re-validate until the text changes.
                    validatePhoneNumber(binding.countryCodePicker.getSelectedCountryNameCode(),
                            mEditText.getEditableText().toString());
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void showErrorMessage(final Throwable throwable) {
        // Falls back to the generic message when the throwable has an empty or null message.
        if (!isAdded()) // Prevent showing a dialog if fragment is not added to an activity
            return;
        String title = getString(R.string.error);
        String message = getString(R.string.error_general);
        showDialog(title, !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : message);
    }

    @Override
    public void setProfileFields(List<ProfileFieldItem> fields) {
        // Gives the adapter the Cosmos user before the list, then overlays the first and last
        // names received from the provider.
        mProfileAdapter.setCosmosUser(cosmosUser);
        mProfileAdapter.setProfileFieldItems(fields);
        setupFirstNameLastNameField();
    }

    @Override
    public void setOnboardingSend(boolean hasSeenOnboarding) {
        Settings pref = new Settings(App.getAppContext());
        pref.setBoolean(getHasSeenOnboardingKey(), false);
    }

    /**
     * Joins a fixed prefix, the preference name and a fixed suffix with dots to form the Settings
     * key.
     */
    private String getHasSeenOnboardingKey() {
        return String.format("%s.%s.%s", "com.zalralor.app_104895", PREFERENCES_HAS_SEEN_ONBOARDING, "4.00.015");
    }

    /**
     * Contract the host activity must fulfil: onCreate uses changeTitle, and profile fetching uses
     * getCompositeSubscription.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void changeTitle(String title);

        CompositeSubscription getCompositeSubscription();
    }

    @Override
    public void onFieldChanged(boolean valid) {
        setMenuVisibility(valid);
    }

    /**
     * Returns true when the list is null or empty. Otherwise it stops at the first required item
     * whose value is null, "" or "-1" and returns false; optional items are never checked.
     */
    private boolean requiredFieldsPopulated() {
        boolean valid = true;

        if (mProfileAdapter.getProfileFieldItems() != null) {
            Iterator<ProfileFieldItem> profileFieldItemIterator = mProfileAdapter.getProfileFieldItems().iterator();

            while (profileFieldItemIterator.hasNext()) {
                ProfileFieldItem profileFieldItem = profileFieldItemIterator.next();

                if (profileFieldItem.isRequired() &&
                        (profileFieldItem.getValue() == null ||
                                (profileFieldItem.getValue().equalsIgnoreCase("") ||
                                        (profileFieldItem.getValue().equalsIgnoreCase("-1"))))) {
                    valid = false;
                    break;
                }
            }
        }

        return valid;
    }

    @Override
    public void onDestroy() {
        // Dismisses inside a try so that an exception while closing the dialog is only printed and
        // super.onDestroy still runs.
        try {
            if (this.progressBar != null) {
                this.progressBar.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}

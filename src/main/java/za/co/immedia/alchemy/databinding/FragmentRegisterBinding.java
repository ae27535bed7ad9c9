/*
 * Binds the registration form fragment_register to eighteen typed view fields plus a ScrollView
 * root. Callers go through inflate, which creates the tree and calls bind, or call bind on an
 * existing tree. bind resolves the ids one by one in the order the fields are declared and builds
 * the binding only when every one is found; otherwise it throws, naming the first missing id. The
 * binding reads no values and attaches no listeners: text input, switch states and button handling
 * are left to code that holds it. Instances are immutable after construction.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import za.co.immedia.alchemy.R;

/** Typed handles to the views of fragment_register, the registration form. */
public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * The ScrollView handed to bind. A ScrollView holds a single direct child, so all other fields
   * are found by searching deeper beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView eulaTextView;

  @NonNull
  public final LinearLayout agePermissionLayout;

  @NonNull
  public final TextView termsTextView;

  @NonNull
  public final TextView privacyTextView;

  @NonNull
  public final TextView communityStandardsTextView;

  @NonNull
  public final TextView updateProfileLaterTextView;

  /**
   * A RecyclerView inside the form; bind only requires that it exists and sets no adapter or
   * layout manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Each input layout and its edit text are resolved from separate ids, so username, email and
   * phone each need both views present for bind to succeed.
   */
  @NonNull
  public final TextInputLayout usernameInputLayout;

  @NonNull
  public final TextInputEditText usernameEditText;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextInputEditText emailEditText;

  /**
   * Resolved independently of the countryCodePicker and phoneInputLayout it contains, so moving
   * either child out of it does not affect bind as long as the ids remain in the tree.
   */
  @NonNull
  public final LinearLayout phoneLayout;

  /**
   * The picker class comes from the com.hbb20 country code library; this binding only holds the
   * reference.
   */
  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final TextInputEditText phoneEditText;

  /**
   * This field and eulaSwitch are SwitchCompat views whose checked state bind never reads, so any
   * gating on them happens in the code that holds the binding.
   */
  @NonNull
  public final SwitchCompat agePermissionSwitch;

  @NonNull
  public final SwitchCompat eulaSwitch;

  @NonNull
  public final Button continueButton;

  /**
   * Private; only bind calls it, passing eighteen views already checked for null together with the
   * cast root.
   */
  private FragmentRegisterBinding(@NonNull ScrollView rootView, @NonNull TextView eulaTextView, @NonNull LinearLayout agePermissionLayout, @NonNull TextView termsTextView, @NonNull TextView privacyTextView, @NonNull TextView communityStandardsTextView, @NonNull TextView updateProfileLaterTextView, @NonNull RecyclerView recyclerView, @NonNull TextInputLayout usernameInputLayout, @NonNull TextInputEditText usernameEditText, @NonNull TextInputLayout emailInputLayout, @NonNull TextInputEditText emailEditText, @NonNull LinearLayout phoneLayout, @NonNull CountryCodePicker countryCodePicker, @NonNull TextInputLayout phoneInputLayout, @NonNull TextInputEditText phoneEditText, @NonNull SwitchCompat agePermissionSwitch, @NonNull SwitchCompat eulaSwitch, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.eulaTextView = eulaTextView;
    this.agePermissionLayout = agePermissionLayout;
    this.termsTextView = termsTextView;
    this.privacyTextView = privacyTextView;
    this.communityStandardsTextView = communityStandardsTextView;
    this.updateProfileLaterTextView = updateProfileLaterTextView;
    this.recyclerView = recyclerView;
    this.usernameInputLayout = usernameInputLayout;
    this.usernameEditText = usernameEditText;
    this.emailInputLayout = emailInputLayout;
    this.emailEditText = emailEditText;
    this.phoneLayout = phoneLayout;
    this.countryCodePicker = countryCodePicker;
    this.phoneInputLayout = phoneInputLayout;
    this.phoneEditText = phoneEditText;
    this.agePermissionSwitch = agePermissionSwitch;
    this.eulaSwitch = eulaSwitch;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives a detached tree whose root layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the return value is the ScrollView root that bind casts;
    // letting the inflater attach would return parent instead.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block with id set to the lookup that returned null; a complete pass
    // ends at the return inside the block.
    missingId: {
      // Lookups run top to bottom. For example, if email_edit_text and continue_button were both
      // missing, the exception would name email_edit_text, because the block is left at the first
      // null.
      id = R.id.eula_text_view;
      TextView eulaTextView = ViewBindings.findChildViewById(rootView, id);
      if (eulaTextView == null) {
        break missingId;
      }

      id = R.id.age_permission_layout;
      LinearLayout agePermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (agePermissionLayout == null) {
        break missingId;
      }

      id = R.id.terms_text_view;
      TextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.privacy_text_view;
      TextView privacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.community_standards_text_view;
      TextView communityStandardsTextView = ViewBindings.findChildViewById(rootView, id);
      if (communityStandardsTextView == null) {
        break missingId;
      }

      id = R.id.update_profile_later_text_view;
      TextView updateProfileLaterTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateProfileLaterTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // findChildViewById returns a generic type that is cast on assignment, so a view with this
      // id but the wrong class throws ClassCastException here rather than taking the missing-id
      // path.
      id = R.id.username_input_layout;
      TextInputLayout usernameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameInputLayout == null) {
        break missingId;
      }

      id = R.id.username_edit_text;
      TextInputEditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.phone_input_layout;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.phone_edit_text;
      TextInputEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.age_permission_switch;
      SwitchCompat agePermissionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (agePermissionSwitch == null) {
        break missingId;
      }

      id = R.id.eula_switch;
      SwitchCompat eulaSwitch = ViewBindings.findChildViewById(rootView, id);
      if (eulaSwitch == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // All eighteen ids were found; the cast fails if the layout's top element is not a
      // ScrollView.
      return new FragmentRegisterBinding((ScrollView) rootView, eulaTextView, agePermissionLayout, termsTextView, privacyTextView, communityStandardsTextView, updateProfileLaterTextView, recyclerView, usernameInputLayout, usernameEditText, emailInputLayout, emailEditText, phoneLayout, countryCodePicker, phoneInputLayout, phoneEditText, agePermissionSwitch, eulaSwitch, continueButton);
    }
    // Reached only through a break, so id is always the first lookup that failed, and it resolves
    // to a package-qualified name ending in ":id/" plus the view's id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding, so every binding this class returns has
    // all of its view references set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps one layout with a RelativeLayout root and exposes seven typed views: a scroll view, a
 * progress bar, two text fields, a linear layout and two buttons. inflate builds the view tree and
 * passes its root to bind. bind finds each view by ID in the declared order and creates the
 * immutable instance. A missing view stops binding with a NullPointerException that names the
 * first absent ID, so callers get a complete binding or none.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ActivityWoocommerceLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText user;

  @NonNull
  public final LinearLayout userLoginForm;

  @NonNull
  public final Button userRegisterButton;

  @NonNull
  public final AppCompatButton userSignInButton;

  /**
   * The arguments arrive already checked by bind. password and user share a type, so swapping them
   * in the call would still compile.
   */
  private ActivityWoocommerceLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull ScrollView loginForm, @NonNull ProgressBar loginProgress,
      @NonNull EditText password, @NonNull EditText user, @NonNull LinearLayout userLoginForm,
      @NonNull Button userRegisterButton, @NonNull AppCompatButton userSignInButton) {
    this.rootView = rootView;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.password = password;
    this.user = user;
    this.userLoginForm = userLoginForm;
    this.userRegisterButton = userRegisterButton;
    this.userSignInButton = userSignInButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWoocommerceLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWoocommerceLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching returns the layout's root rather than the
    // parent, which is what bind needs. Attaching by hand means attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_woocommerce_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWoocommerceLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // findViewById searches the root and everything below it, so these views may sit at any depth.
    missingId: {
      id = R.id.login_form;
      // findViewById is generic, so this assignment casts the result. A view with this ID but of
      // another class throws ClassCastException, not the missing-view error.
      ScrollView loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = rootView.findViewById(id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.user;
      EditText user = rootView.findViewById(id);
      if (user == null) {
        break missingId;
      }

      id = R.id.user_login_form;
      LinearLayout userLoginForm = rootView.findViewById(id);
      if (userLoginForm == null) {
        break missingId;
      }

      id = R.id.user_register_button;
      Button userRegisterButton = rootView.findViewById(id);
      if (userRegisterButton == null) {
        break missingId;
      }

      id = R.id.user_sign_in_button;
      // The view with this ID must be an AppCompatButton or a subclass, a narrower type than the
      // plain Button above.
      AppCompatButton userSignInButton = rootView.findViewById(id);
      if (userSignInButton == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed. A root that is not a RelativeLayout
      // therefore fails here with ClassCastException.
      return new ActivityWoocommerceLoginBinding((RelativeLayout) rootView, loginForm, loginProgress,
          password, user, userLoginForm, userRegisterButton, userSignInButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

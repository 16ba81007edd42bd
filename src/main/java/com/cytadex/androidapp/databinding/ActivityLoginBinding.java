/*
 * Binds the login layout to typed fields so callers can reach each view without looking it up.
 * inflate() builds the view tree from activity_login and passes it to bind(). bind() finds each
 * required child by id and hands them all to the private constructor. The root view must be a
 * ScrollView. If any view is missing, bind() throws an exception that names the missing resource,
 * so a binding either holds all fourteen child views or is never created.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The top view of the layout, returned by getRoot(). bind() casts the given view to ScrollView,
   * so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AutoCompleteTextView actUser;

  @NonNull
  public final MaterialButton btnForgotPassword;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnOpenDriverRegister;

  @NonNull
  public final MaterialButton btnOpenRegister;

  @NonNull
  public final MaterialButton btnToggleLoginMode;

  @NonNull
  public final MaterialButton btnToggleServer;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etServerUrl;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilServerUrl;

  @NonNull
  public final TextInputLayout tilUser;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private so that instances come only from bind(), after every view has been found.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull AutoCompleteTextView actUser,
      @NonNull MaterialButton btnForgotPassword, @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnOpenDriverRegister, @NonNull MaterialButton btnOpenRegister,
      @NonNull MaterialButton btnToggleLoginMode, @NonNull MaterialButton btnToggleServer,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etPassword,
      @NonNull TextInputEditText etServerUrl, @NonNull TextInputLayout tilEmail,
      @NonNull TextInputLayout tilServerUrl, @NonNull TextInputLayout tilUser,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.actUser = actUser;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLogin = btnLogin;
    this.btnOpenDriverRegister = btnOpenDriverRegister;
    this.btnOpenRegister = btnOpenRegister;
    this.btnToggleLoginMode = btnToggleLoginMode;
    this.btnToggleServer = btnToggleServer;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etServerUrl = etServerUrl;
    this.tilEmail = tilEmail;
    this.tilServerUrl = tilServerUrl;
    this.tilUser = tilUser;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // The short form for an activity: no parent and no attaching, so the caller sets the root as
    // the content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches the view, which is added below instead. A parent must be
    // passed whenever attachToParent is true, because parent.addView is called on it.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves this block with id still set to the view that failed; only a full run
    // returns from inside the block.
    missingId: {
      id = R.id.actUser;
      // Searches the views below rootView; null means no view with this id exists there.
      AutoCompleteTextView actUser = ViewBindings.findChildViewById(rootView, id);
      if (actUser == null) {
        break missingId;
      }

      id = R.id.btnForgotPassword;
      MaterialButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnOpenDriverRegister;
      MaterialButton btnOpenDriverRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenDriverRegister == null) {
        break missingId;
      }

      id = R.id.btnOpenRegister;
      MaterialButton btnOpenRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenRegister == null) {
        break missingId;
      }

      id = R.id.btnToggleLoginMode;
      MaterialButton btnToggleLoginMode = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleLoginMode == null) {
        break missingId;
      }

      id = R.id.btnToggleServer;
      MaterialButton btnToggleServer = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleServer == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      TextInputEditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      id = R.id.tilEmail;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.tilServerUrl;
      TextInputLayout tilServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (tilServerUrl == null) {
        break missingId;
      }

      id = R.id.tilUser;
      TextInputLayout tilUser = ViewBindings.findChildViewById(rootView, id);
      if (tilUser == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have succeeded.
      return new ActivityLoginBinding((ScrollView) rootView, actUser, btnForgotPassword, btnLogin,
          btnOpenDriverRegister, btnOpenRegister, btnToggleLoginMode, btnToggleServer, etEmail,
          etPassword, etServerUrl, tilEmail, tilServerUrl, tilUser, tvStatus);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

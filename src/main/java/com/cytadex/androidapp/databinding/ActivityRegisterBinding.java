/*
 * Gives typed access to the registration layout's views, so callers use fields instead of repeated
 * id lookups. Callers get an instance from an inflate method, which builds the view tree and
 * passes it to bind, or by calling bind on a tree they already have. bind resolves every required
 * child id before the private constructor runs. The binding holds nothing but those final
 * references and the root, which getRoot returns as a ScrollView.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it with its ScrollView type rather
   * than as a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AutoCompleteTextView actRegisterDocumentType;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialCheckBox cbPrivacy;

  @NonNull
  public final MaterialCheckBox cbTerms;

  @NonNull
  public final TextInputEditText etRegisterBirthdate;

  @NonNull
  public final TextInputEditText etRegisterEmail;

  @NonNull
  public final TextInputEditText etRegisterName;

  @NonNull
  public final TextInputEditText etRegisterPassword;

  @NonNull
  public final TextInputEditText etRegisterPhone;

  @NonNull
  public final TextInputEditText etRegisterRut;

  @NonNull
  public final TextInputLayout tilRegisterNationalId;

  @NonNull
  public final TextInputLayout tilRegisterPhone;

  @NonNull
  public final TextView tvRegisterStatus;

  /**
   * Private, so bind is the only way to build an instance and every field has already passed its
   * null check. Adding or removing a view means changing the field, this parameter list and the
   * lookup in bind together.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView,
      @NonNull AutoCompleteTextView actRegisterDocumentType, @NonNull MaterialButton btnRegister,
      @NonNull MaterialCheckBox cbPrivacy, @NonNull MaterialCheckBox cbTerms,
      @NonNull TextInputEditText etRegisterBirthdate, @NonNull TextInputEditText etRegisterEmail,
      @NonNull TextInputEditText etRegisterName, @NonNull TextInputEditText etRegisterPassword,
      @NonNull TextInputEditText etRegisterPhone, @NonNull TextInputEditText etRegisterRut,
      @NonNull TextInputLayout tilRegisterNationalId, @NonNull TextInputLayout tilRegisterPhone,
      @NonNull TextView tvRegisterStatus) {
    this.rootView = rootView;
    this.actRegisterDocumentType = actRegisterDocumentType;
    this.btnRegister = btnRegister;
    this.cbPrivacy = cbPrivacy;
    this.cbTerms = cbTerms;
    this.etRegisterBirthdate = etRegisterBirthdate;
    this.etRegisterEmail = etRegisterEmail;
    this.etRegisterName = etRegisterName;
    this.etRegisterPassword = etRegisterPassword;
    this.etRegisterPhone = etRegisterPhone;
    this.etRegisterRut = etRegisterRut;
    this.tilRegisterNationalId = tilRegisterNationalId;
    this.tilRegisterPhone = tilRegisterPhone;
    this.tvRegisterStatus = tvRegisterStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_* attributes from the XML are not applied against any
    // container. Use the three-argument form when the target parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a given parent only supplies the root's layout
    // params. Attaching is done by hand below. Passing attachToParent as true requires a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether attached or not, the same root goes through bind. A layout that lacks a required id
    // therefore fails here with bind's exception.
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching. A null result breaks out of this block with id
    // still naming the view that was not found, and the code after the block turns that into the
    // error. Lookups run in alphabetical order of the id names, so only the first gap is reported:
    // with both cbTerms and etRegisterRut absent, the message names cbTerms.
    missingId: {
      id = R.id.actRegisterDocumentType;
      // findChildViewById searches the views under rootView. A match of the wrong class fails at
      // this assignment with ClassCastException, not with the missing-id message.
      AutoCompleteTextView actRegisterDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (actRegisterDocumentType == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.cbPrivacy;
      MaterialCheckBox cbPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacy == null) {
        break missingId;
      }

      id = R.id.cbTerms;
      MaterialCheckBox cbTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbTerms == null) {
        break missingId;
      }

      id = R.id.etRegisterBirthdate;
      TextInputEditText etRegisterBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterBirthdate == null) {
        break missingId;
      }

      id = R.id.etRegisterEmail;
      TextInputEditText etRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterEmail == null) {
        break missingId;
      }

      id = R.id.etRegisterName;
      TextInputEditText etRegisterName = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterName == null) {
        break missingId;
      }

      id = R.id.etRegisterPassword;
      TextInputEditText etRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPassword == null) {
        break missingId;
      }

      id = R.id.etRegisterPhone;
      TextInputEditText etRegisterPhone = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPhone == null) {
        break missingId;
      }

      id = R.id.etRegisterRut;
      TextInputEditText etRegisterRut = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterRut == null) {
        break missingId;
      }

      id = R.id.tilRegisterNationalId;
      TextInputLayout tilRegisterNationalId = ViewBindings.findChildViewById(rootView, id);
      if (tilRegisterNationalId == null) {
        break missingId;
      }

      id = R.id.tilRegisterPhone;
      TextInputLayout tilRegisterPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilRegisterPhone == null) {
        break missingId;
      }

      id = R.id.tvRegisterStatus;
      TextView tvRegisterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterStatus == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast requires the root passed to
      // bind to be a ScrollView itself; any other root throws ClassCastException here even though
      // every child was found.
      return new ActivityRegisterBinding((ScrollView) rootView, actRegisterDocumentType, btnRegister,
          cbPrivacy, cbTerms, etRegisterBirthdate, etRegisterEmail, etRegisterName,
          etRegisterPassword, etRegisterPhone, etRegisterRut, tilRegisterNationalId, tilRegisterPhone,
          tvRegisterStatus);
    }
    // Converts the numeric id left by the failed step into its full resource name, in
    // package:type/entry form, so the message names the layout id instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

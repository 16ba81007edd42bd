/*
 * Holds direct references to the 34 views of the activity_driver_register layout under its
 * LinearLayout root, so callers reach them as typed fields instead of repeated id lookups. Either
 * inflate overload inflates the layout and hands the root to bind, and bind can also be called on
 * a view tree that is already inflated. bind looks up every view by id in a fixed order and
 * constructs the binding only when all of them are present, so the private constructor never
 * receives a null. The first missing id ends the lookup at once and raises a NullPointerException
 * naming that id's resource.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

/**
 * Instances are immutable: every field is final and assigned once in the constructor, so one
 * binding stays tied to the view tree it was built from.
 */
public final class ActivityDriverRegisterBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; bind casts it to
   * LinearLayout, so the layout's root must be of that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView actDriverDocumentType;

  @NonNull
  public final MaterialButton btnDriverBack;

  @NonNull
  public final MaterialButton btnDriverNext;

  @NonNull
  public final MaterialButton btnPickDriverPhoto;

  @NonNull
  public final MaterialButton btnTakeDriverPhoto;

  @NonNull
  public final MaterialCheckBox cbDriverCriminalRecord;

  @NonNull
  public final MaterialCheckBox cbDriverPrivacy;

  @NonNull
  public final MaterialCheckBox cbDriverTerms;

  @NonNull
  public final TextInputEditText etDriverBirthdate;

  @NonNull
  public final TextInputEditText etDriverEmail;

  @NonNull
  public final TextInputEditText etDriverLicense;

  @NonNull
  public final TextInputEditText etDriverName;

  @NonNull
  public final TextInputEditText etDriverPassword;

  @NonNull
  public final TextInputEditText etDriverPhone;

  @NonNull
  public final TextInputEditText etDriverRut;

  @NonNull
  public final TextInputEditText etInsurancePolicy;

  @NonNull
  public final TextInputEditText etLicenseExpires;

  @NonNull
  public final TextInputEditText etVehicleColor;

  @NonNull
  public final TextInputEditText etVehicleMake;

  @NonNull
  public final TextInputEditText etVehicleModel;

  @NonNull
  public final TextInputEditText etVehiclePlate;

  @NonNull
  public final TextInputEditText etVehicleYear;

  @NonNull
  public final ShapeableImageView ivDriverPhoto;

  @NonNull
  public final RecyclerView rvRegisterDocuments;

  @NonNull
  public final RecyclerView rvVehicleTypes;

  /**
   * The three step panels are plain LinearLayouts here; any showing or hiding of them is done by
   * the caller, not by this binding.
   */
  @NonNull
  public final LinearLayout step1Panel;

  @NonNull
  public final LinearLayout step2Panel;

  @NonNull
  public final LinearLayout step3Panel;

  /**
   * The TextInputLayout fields are wrapper layouts found by their own ids, distinct objects from
   * the TextInputEditText fields; this class does not link a wrapper to its edit text.
   */
  @NonNull
  public final TextInputLayout tilDriverNationalId;

  @NonNull
  public final TextInputLayout tilDriverPhone;

  @NonNull
  public final TextInputLayout tilVehicleYear;

  @NonNull
  public final TextView tvDriverRegisterStatus;

  @NonNull
  public final TextView tvStepIndicator;

  @NonNull
  public final TextView tvVehicleYearHint;

  /**
   * Private so that bind is the only way to create a binding; the 35 parameters arrive in the same
   * alphabetical order in which bind looks the views up.
   */
  private ActivityDriverRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actDriverDocumentType, @NonNull MaterialButton btnDriverBack,
      @NonNull MaterialButton btnDriverNext, @NonNull MaterialButton btnPickDriverPhoto,
      @NonNull MaterialButton btnTakeDriverPhoto,
      @NonNull MaterialCheckBox cbDriverCriminalRecord, @NonNull MaterialCheckBox cbDriverPrivacy,
      @NonNull MaterialCheckBox cbDriverTerms, @NonNull TextInputEditText etDriverBirthdate,
      @NonNull TextInputEditText etDriverEmail, @NonNull TextInputEditText etDriverLicense,
      @NonNull TextInputEditText etDriverName, @NonNull TextInputEditText etDriverPassword,
      @NonNull TextInputEditText etDriverPhone, @NonNull TextInputEditText etDriverRut,
      @NonNull TextInputEditText etInsurancePolicy, @NonNull TextInputEditText etLicenseExpires,
      @NonNull TextInputEditText etVehicleColor, @NonNull TextInputEditText etVehicleMake,
      @NonNull TextInputEditText etVehicleModel, @NonNull TextInputEditText etVehiclePlate,
      @NonNull TextInputEditText etVehicleYear, @NonNull ShapeableImageView ivDriverPhoto,
      @NonNull RecyclerView rvRegisterDocuments, @NonNull RecyclerView rvVehicleTypes,
      @NonNull LinearLayout step1Panel, @NonNull LinearLayout step2Panel,
      @NonNull LinearLayout step3Panel, @NonNull TextInputLayout tilDriverNationalId,
      @NonNull TextInputLayout tilDriverPhone, @NonNull TextInputLayout tilVehicleYear,
      @NonNull TextView tvDriverRegisterStatus, @NonNull TextView tvStepIndicator,
      @NonNull TextView tvVehicleYearHint) {
    // Plain assignment with no checks; only bind reaches this constructor, so the non-null
    // guarantee rests entirely on bind's lookups.
    this.rootView = rootView;
    this.actDriverDocumentType = actDriverDocumentType;
    this.btnDriverBack = btnDriverBack;
    this.btnDriverNext = btnDriverNext;
    this.btnPickDriverPhoto = btnPickDriverPhoto;
    this.btnTakeDriverPhoto = btnTakeDriverPhoto;
    this.cbDriverCriminalRecord = cbDriverCriminalRecord;
    this.cbDriverPrivacy = cbDriverPrivacy;
    this.cbDriverTerms = cbDriverTerms;
    this.etDriverBirthdate = etDriverBirthdate;
    this.etDriverEmail = etDriverEmail;
    this.etDriverLicense = etDriverLicense;
    this.etDriverName = etDriverName;
    this.etDriverPassword = etDriverPassword;
    this.etDriverPhone = etDriverPhone;
    this.etDriverRut = etDriverRut;
    this.etInsurancePolicy = etInsurancePolicy;
    this.etLicenseExpires = etLicenseExpires;
    this.etVehicleColor = etVehicleColor;
    this.etVehicleMake = etVehicleMake;
    this.etVehicleModel = etVehicleModel;
    this.etVehiclePlate = etVehiclePlate;
    this.etVehicleYear = etVehicleYear;
    this.ivDriverPhoto = ivDriverPhoto;
    this.rvRegisterDocuments = rvRegisterDocuments;
    this.rvVehicleTypes = rvVehicleTypes;
    this.step1Panel = step1Panel;
    this.step2Panel = step2Panel;
    this.step3Panel = step3Panel;
    this.tilDriverNationalId = tilDriverNationalId;
    this.tilDriverPhone = tilDriverPhone;
    this.tilVehicleYear = tilVehicleYear;
    this.tvDriverRegisterStatus = tvDriverRegisterStatus;
    this.tvStepIndicator = tvStepIndicator;
    this.tvVehicleYearHint = tvVehicleYearHint;
  }

  /**
   * Returns the stored root as its concrete LinearLayout type, narrowing the View that ViewBinding
   * declares; this is the view to place on screen, and the public fields are its descendants.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root is neither attached nor given layout params from a
   * container.
   */
  @NonNull
  public static ActivityDriverRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent, when non-null, still supplies layout
    // params for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_driver_register, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, since a null parent
      // here throws NullPointerException before any binding is built.
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Reads views only and never changes them, so calling it twice on one tree yields two bindings
   * over the same view objects.
   */
  @NonNull
  public static ActivityDriverRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a structured jump: every failed lookup breaks out of it, skipping the
    // constructor call and landing on the error path after the block, while full success returns
    // from inside it.
    missingId: {
      // id is reassigned before each lookup so that after a break it still holds the id that
      // failed; for example, if only tvStepIndicator is absent, every earlier lookup succeeds and
      // id equals R.id.tvStepIndicator when control leaves the block.
      id = R.id.actDriverDocumentType;
      // findChildViewById searches beneath rootView and returns null when no view has this id; its
      // generic result is cast to the declared type on assignment, so a view found under this id
      // but of another class throws ClassCastException instead of breaking out.
      AutoCompleteTextView actDriverDocumentType = ViewBindings.findChildViewById(rootView, id);
      if (actDriverDocumentType == null) {
        break missingId;
      }

      id = R.id.btnDriverBack;
      MaterialButton btnDriverBack = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverBack == null) {
        break missingId;
      }

      id = R.id.btnDriverNext;
      MaterialButton btnDriverNext = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverNext == null) {
        break missingId;
      }

      id = R.id.btnPickDriverPhoto;
      MaterialButton btnPickDriverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPickDriverPhoto == null) {
        break missingId;
      }

      id = R.id.btnTakeDriverPhoto;
      MaterialButton btnTakeDriverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeDriverPhoto == null) {
        break missingId;
      }

      id = R.id.cbDriverCriminalRecord;
      MaterialCheckBox cbDriverCriminalRecord = ViewBindings.findChildViewById(rootView, id);
      if (cbDriverCriminalRecord == null) {
        break missingId;
      }

      id = R.id.cbDriverPrivacy;
      MaterialCheckBox cbDriverPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbDriverPrivacy == null) {
        break missingId;
      }

      id = R.id.cbDriverTerms;
      MaterialCheckBox cbDriverTerms = ViewBindings.findChildViewById(rootView, id);
      if (cbDriverTerms == null) {
        break missingId;
      }

      id = R.id.etDriverBirthdate;
      TextInputEditText etDriverBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (etDriverBirthdate == null) {
        break missingId;
      }

      id = R.id.etDriverEmail;
      TextInputEditText etDriverEmail = ViewBindings.findChildViewById(rootView, id);
      if (etDriverEmail == null) {
        break missingId;
      }

      id = R.id.etDriverLicense;
      TextInputEditText etDriverLicense = ViewBindings.findChildViewById(rootView, id);
      if (etDriverLicense == null) {
        break missingId;
      }

      id = R.id.etDriverName;
      TextInputEditText etDriverName = ViewBindings.findChildViewById(rootView, id);
      if (etDriverName == null) {
        break missingId;
      }

      id = R.id.etDriverPassword;
      TextInputEditText etDriverPassword = ViewBindings.findChildViewById(rootView, id);
      if (etDriverPassword == null) {
        break missingId;
      }

      id = R.id.etDriverPhone;
      TextInputEditText etDriverPhone = ViewBindings.findChildViewById(rootView, id);
      if (etDriverPhone == null) {
        break missingId;
      }

      id = R.id.etDriverRut;
      TextInputEditText etDriverRut = ViewBindings.findChildViewById(rootView, id);
      if (etDriverRut == null) {
        break missingId;
      }

      id = R.id.etInsurancePolicy;
      TextInputEditText etInsurancePolicy = ViewBindings.findChildViewById(rootView, id);
      if (etInsurancePolicy == null) {
        break missingId;
      }

      id = R.id.etLicenseExpires;
      TextInputEditText etLicenseExpires = ViewBindings.findChildViewById(rootView, id);
      if (etLicenseExpires == null) {
        break missingId;
      }

      id = R.id.etVehicleColor;
      TextInputEditText etVehicleColor = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleColor == null) {
        break missingId;
      }

      id = R.id.etVehicleMake;
      TextInputEditText etVehicleMake = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleMake == null) {
        break missingId;
      }

      id = R.id.etVehicleModel;
      TextInputEditText etVehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleModel == null) {
        break missingId;
      }

      id = R.id.etVehiclePlate;
      TextInputEditText etVehiclePlate = ViewBindings.findChildViewById(rootView, id);
      if (etVehiclePlate == null) {
        break missingId;
      }

      id = R.id.etVehicleYear;
      TextInputEditText etVehicleYear = ViewBindings.findChildViewById(rootView, id);
      if (etVehicleYear == null) {
        break missingId;
      }

      id = R.id.ivDriverPhoto;
      ShapeableImageView ivDriverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverPhoto == null) {
        break missingId;
      }

      id = R.id.rvRegisterDocuments;
      RecyclerView rvRegisterDocuments = ViewBindings.findChildViewById(rootView, id);
      if (rvRegisterDocuments == null) {
        break missingId;
      }

      id = R.id.rvVehicleTypes;
      RecyclerView rvVehicleTypes = ViewBindings.findChildViewById(rootView, id);
      if (rvVehicleTypes == null) {
        break missingId;
      }

      id = R.id.step1Panel;
      LinearLayout step1Panel = ViewBindings.findChildViewById(rootView, id);
      if (step1Panel == null) {
        break missingId;
      }

      id = R.id.step2Panel;
      LinearLayout step2Panel = ViewBindings.findChildViewById(rootView, id);
      if (step2Panel == null) {
        break missingId;
      }

      id = R.id.step3Panel;
      LinearLayout step3Panel = ViewBindings.findChildViewById(rootView, id);
      if (step3Panel == null) {
        break missingId;
      }

      id = R.id.tilDriverNationalId;
      TextInputLayout tilDriverNationalId = ViewBindings.findChildViewById(rootView, id);
      if (tilDriverNationalId == null) {
        break missingId;
      }

      id = R.id.tilDriverPhone;
      TextInputLayout tilDriverPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilDriverPhone == null) {
        break missingId;
      }

      id = R.id.tilVehicleYear;
      TextInputLayout tilVehicleYear = ViewBindings.findChildViewById(rootView, id);
      if (tilVehicleYear == null) {
        break missingId;
      }

      id = R.id.tvDriverRegisterStatus;
      TextView tvDriverRegisterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverRegisterStatus == null) {
        break missingId;
      }

      id = R.id.tvStepIndicator;
      TextView tvStepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvStepIndicator == null) {
        break missingId;
      }

      id = R.id.tvVehicleYearHint;
      TextView tvVehicleYearHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleYearHint == null) {
        break missingId;
      }

      // Reached only when all 34 lookups succeeded; the cast requires rootView to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityDriverRegisterBinding((LinearLayout) rootView, actDriverDocumentType,
          btnDriverBack, btnDriverNext, btnPickDriverPhoto, btnTakeDriverPhoto,
          cbDriverCriminalRecord, cbDriverPrivacy, cbDriverTerms, etDriverBirthdate, etDriverEmail,
          etDriverLicense, etDriverName, etDriverPassword, etDriverPhone, etDriverRut,
          etInsurancePolicy, etLicenseExpires, etVehicleColor, etVehicleMake, etVehicleModel,
          etVehiclePlate, etVehicleYear, ivDriverPhoto, rvRegisterDocuments, rvVehicleTypes,
          step1Panel, step2Panel, step3Panel, tilDriverNationalId, tilDriverPhone, tilVehicleYear,
          tvDriverRegisterStatus, tvStepIndicator, tvVehicleYearHint);
    }
    // getResourceName turns the failing numeric id into its full resource name so the message is
    // readable; this local reuses the block label's name, which Java allows because labels and
    // variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null keeps the @NonNull contract of bind,
    // both inflate overloads and every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

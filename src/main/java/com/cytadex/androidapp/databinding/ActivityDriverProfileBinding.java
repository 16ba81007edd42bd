/*
 * Wraps the activity_driver_profile layout as one object with typed fields for 28 child views.
 * These cover photo tiles and their status labels, profile text fields, a documents list with a
 * progress bar, and a PagoMovil card with a switch, a bank spinner, two text inputs and a save
 * button. Both inflate overloads end in bind, which checks the ids one by one and reaches the
 * private constructor only when all 28 are found. A missing id aborts with a NullPointerException
 * naming it, so no instance carries a null field. The class adds no listeners, adapters or text;
 * it only collects references for the caller.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.cytadex.androidapp.R;

public final class ActivityDriverProfileBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the incoming root to that type; getRoot hands it back
   * without any further cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnChangeVehicle;

  /**
   * Declared as a LinearLayout rather than a button class, so only View-level APIs such as click
   * listeners apply to it. The same holds for btnPhotoProfile and btnPhotoVehicle.
   */
  @NonNull
  public final LinearLayout btnPhotoHelmet;

  @NonNull
  public final LinearLayout btnPhotoProfile;

  @NonNull
  public final LinearLayout btnPhotoVehicle;

  @NonNull
  public final MaterialButton btnSavePagoMovil;

  @NonNull
  public final MaterialCardView cardPagoMovil;

  /**
   * Nothing in this class applies input filters or validation to the two PagoMovil entries; it
   * only exposes the views.
   */
  @NonNull
  public final TextInputEditText etPagoMovilCedula;

  @NonNull
  public final TextInputEditText etPagoMovilPhone;

  @NonNull
  public final ShapeableImageView imgPhotoHelmet;

  @NonNull
  public final ShapeableImageView imgPhotoProfile;

  @NonNull
  public final ShapeableImageView imgPhotoVehicle;

  /**
   * Only located here; its progress value stays as the layout sets it until a caller changes it.
   */
  @NonNull
  public final LinearProgressIndicator progressDocuments;

  /**
   * This class sets no adapter on the list, so the list shows no items until a caller supplies
   * one.
   */
  @NonNull
  public final RecyclerView rvProfileDocuments;

  /**
   * Like the list above, this Spinner gets no adapter or entries from this class.
   */
  @NonNull
  public final Spinner spinnerPagoMovilBank;

  /**
   * Only located here; no checked-change listener is attached by this class.
   */
  @NonNull
  public final SwitchMaterial switchPagoMovilEnabled;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvPagoMovilBankLabel;

  @NonNull
  public final TextView tvPhotoHelmetStatus;

  @NonNull
  public final TextView tvPhotoProfileStatus;

  @NonNull
  public final TextView tvPhotoVehicleStatus;

  @NonNull
  public final TextView tvProfileEmail;

  @NonNull
  public final TextView tvProfileLicense;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvProfileOnboardingProgress;

  @NonNull
  public final TextView tvProfileRejection;

  @NonNull
  public final TextView tvProfileStatus;

  @NonNull
  public final TextView tvProfileVehicle;

  @NonNull
  public final TextView tvProfileVehicleType;

  /**
   * Only bind calls this, and only once every one of the 28 lookups has succeeded. The argument
   * order must match the call in bind exactly, because many parameters share a type and a swap
   * would not be caught at compile time.
   */
  private ActivityDriverProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnChangeVehicle, @NonNull LinearLayout btnPhotoHelmet,
      @NonNull LinearLayout btnPhotoProfile, @NonNull LinearLayout btnPhotoVehicle,
      @NonNull MaterialButton btnSavePagoMovil, @NonNull MaterialCardView cardPagoMovil,
      @NonNull TextInputEditText etPagoMovilCedula, @NonNull TextInputEditText etPagoMovilPhone,
      @NonNull ShapeableImageView imgPhotoHelmet, @NonNull ShapeableImageView imgPhotoProfile,
      @NonNull ShapeableImageView imgPhotoVehicle,
      @NonNull LinearProgressIndicator progressDocuments, @NonNull RecyclerView rvProfileDocuments,
      @NonNull Spinner spinnerPagoMovilBank, @NonNull SwitchMaterial switchPagoMovilEnabled,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvPagoMovilBankLabel,
      @NonNull TextView tvPhotoHelmetStatus, @NonNull TextView tvPhotoProfileStatus,
      @NonNull TextView tvPhotoVehicleStatus, @NonNull TextView tvProfileEmail,
      @NonNull TextView tvProfileLicense, @NonNull TextView tvProfileName,
      @NonNull TextView tvProfileOnboardingProgress, @NonNull TextView tvProfileRejection,
      @NonNull TextView tvProfileStatus, @NonNull TextView tvProfileVehicle,
      @NonNull TextView tvProfileVehicleType) {
    this.rootView = rootView;
    this.btnChangeVehicle = btnChangeVehicle;
    this.btnPhotoHelmet = btnPhotoHelmet;
    this.btnPhotoProfile = btnPhotoProfile;
    this.btnPhotoVehicle = btnPhotoVehicle;
    this.btnSavePagoMovil = btnSavePagoMovil;
    this.cardPagoMovil = cardPagoMovil;
    this.etPagoMovilCedula = etPagoMovilCedula;
    this.etPagoMovilPhone = etPagoMovilPhone;
    this.imgPhotoHelmet = imgPhotoHelmet;
    this.imgPhotoProfile = imgPhotoProfile;
    this.imgPhotoVehicle = imgPhotoVehicle;
    this.progressDocuments = progressDocuments;
    this.rvProfileDocuments = rvProfileDocuments;
    this.spinnerPagoMovilBank = spinnerPagoMovilBank;
    this.switchPagoMovilEnabled = switchPagoMovilEnabled;
    this.toolbar = toolbar;
    this.tvPagoMovilBankLabel = tvPagoMovilBankLabel;
    this.tvPhotoHelmetStatus = tvPhotoHelmetStatus;
    this.tvPhotoProfileStatus = tvPhotoProfileStatus;
    this.tvPhotoVehicleStatus = tvPhotoVehicleStatus;
    this.tvProfileEmail = tvProfileEmail;
    this.tvProfileLicense = tvProfileLicense;
    this.tvProfileName = tvProfileName;
    this.tvProfileOnboardingProgress = tvProfileOnboardingProgress;
    this.tvProfileRejection = tvProfileRejection;
    this.tvProfileStatus = tvProfileStatus;
    this.tvProfileVehicle = tvProfileVehicle;
    this.tvProfileVehicleType = tvProfileVehicleType;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, which is the view to place on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes cannot be turned into LayoutParams, and
    // the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false keeps the return value as this layout's root. If it were true,
    // the inflater would return the parent instead and bind would receive the wrong view.
    View root = inflater.inflate(R.layout.activity_driver_profile, parent, false);
    // Attaching here by hand needs a non-null parent; a true flag with a null parent throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any check below skips the return and falls through to the throw after the
    // block, with id left on the id that failed.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if both
      // btnChangeVehicle and toolbar were absent, only btnChangeVehicle would be reported.
      id = R.id.btnChangeVehicle;
      MaterialButton btnChangeVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeVehicle == null) {
        break missingId;
      }

      id = R.id.btnPhotoHelmet;
      LinearLayout btnPhotoHelmet = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoHelmet == null) {
        break missingId;
      }

      id = R.id.btnPhotoProfile;
      LinearLayout btnPhotoProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoProfile == null) {
        break missingId;
      }

      id = R.id.btnPhotoVehicle;
      LinearLayout btnPhotoVehicle = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoVehicle == null) {
        break missingId;
      }

      id = R.id.btnSavePagoMovil;
      MaterialButton btnSavePagoMovil = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePagoMovil == null) {
        break missingId;
      }

      id = R.id.cardPagoMovil;
      MaterialCardView cardPagoMovil = ViewBindings.findChildViewById(rootView, id);
      if (cardPagoMovil == null) {
        break missingId;
      }

      id = R.id.etPagoMovilCedula;
      TextInputEditText etPagoMovilCedula = ViewBindings.findChildViewById(rootView, id);
      if (etPagoMovilCedula == null) {
        break missingId;
      }

      id = R.id.etPagoMovilPhone;
      TextInputEditText etPagoMovilPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPagoMovilPhone == null) {
        break missingId;
      }

      id = R.id.imgPhotoHelmet;
      ShapeableImageView imgPhotoHelmet = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoHelmet == null) {
        break missingId;
      }

      id = R.id.imgPhotoProfile;
      ShapeableImageView imgPhotoProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoProfile == null) {
        break missingId;
      }

      id = R.id.imgPhotoVehicle;
      ShapeableImageView imgPhotoVehicle = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoVehicle == null) {
        break missingId;
      }

      id = R.id.progressDocuments;
      LinearProgressIndicator progressDocuments = ViewBindings.findChildViewById(rootView, id);
      if (progressDocuments == null) {
        break missingId;
      }

      // findChildViewById searches the root's children and their descendants, not the root itself,
      // so nested views such as this list are found wherever they sit below the root.
      id = R.id.rvProfileDocuments;
      RecyclerView rvProfileDocuments = ViewBindings.findChildViewById(rootView, id);
      if (rvProfileDocuments == null) {
        break missingId;
      }

      id = R.id.spinnerPagoMovilBank;
      Spinner spinnerPagoMovilBank = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPagoMovilBank == null) {
        break missingId;
      }

      id = R.id.switchPagoMovilEnabled;
      SwitchMaterial switchPagoMovilEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchPagoMovilEnabled == null) {
        break missingId;
      }

      // The toolbar is required like every other view; a layout without it fails binding instead
      // of leaving the field null.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPagoMovilBankLabel;
      TextView tvPagoMovilBankLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPagoMovilBankLabel == null) {
        break missingId;
      }

      id = R.id.tvPhotoHelmetStatus;
      TextView tvPhotoHelmetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoHelmetStatus == null) {
        break missingId;
      }

      id = R.id.tvPhotoProfileStatus;
      TextView tvPhotoProfileStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoProfileStatus == null) {
        break missingId;
      }

      id = R.id.tvPhotoVehicleStatus;
      TextView tvPhotoVehicleStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoVehicleStatus == null) {
        break missingId;
      }

      id = R.id.tvProfileEmail;
      TextView tvProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileEmail == null) {
        break missingId;
      }

      id = R.id.tvProfileLicense;
      TextView tvProfileLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileLicense == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tvProfileOnboardingProgress;
      TextView tvProfileOnboardingProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileOnboardingProgress == null) {
        break missingId;
      }

      id = R.id.tvProfileRejection;
      TextView tvProfileRejection = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileRejection == null) {
        break missingId;
      }

      id = R.id.tvProfileStatus;
      TextView tvProfileStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileStatus == null) {
        break missingId;
      }

      id = R.id.tvProfileVehicle;
      TextView tvProfileVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileVehicle == null) {
        break missingId;
      }

      id = R.id.tvProfileVehicleType;
      TextView tvProfileVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileVehicleType == null) {
        break missingId;
      }

      // The cast is checked only at runtime. A root that is not a LinearLayout throws
      // ClassCastException here, and only after all 28 lookups have succeeded.
      return new ActivityDriverProfileBinding((LinearLayout) rootView, btnChangeVehicle,
          btnPhotoHelmet, btnPhotoProfile, btnPhotoVehicle, btnSavePagoMovil, cardPagoMovil,
          etPagoMovilCedula, etPagoMovilPhone, imgPhotoHelmet, imgPhotoProfile, imgPhotoVehicle,
          progressDocuments, rvProfileDocuments, spinnerPagoMovilBank, switchPagoMovilEnabled,
          toolbar, tvPagoMovilBankLabel, tvPhotoHelmetStatus, tvPhotoProfileStatus,
          tvPhotoVehicleStatus, tvProfileEmail, tvProfileLicense, tvProfileName,
          tvProfileOnboardingProgress, tvProfileRejection, tvProfileStatus, tvProfileVehicle,
          tvProfileVehicleType);
    }
    // The numeric id is turned into its full resource name, such as one ending in
    // id/tvProfileVehicleType, so the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's @NonNull result true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

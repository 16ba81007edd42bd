/*
 * Keeps a direct reference to each of the 22 views the booking-confirm layout must contain, so
 * callers read fields instead of searching the view tree. Both inflate overloads build the tree
 * from R.layout.fragment_booking_confirm and pass its root to bind. bind looks up every required
 * id in a fixed order and throws NullPointerException naming the first one it cannot find. Only
 * when all lookups succeed does the private constructor store the root and the views in final
 * fields, so a returned binding never holds a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

public final class FragmentBookingConfirmBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts it to LinearLayout, so this type is fixed by the layout's
   * top-level element.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and set once by the constructor, so it keeps pointing at the
   * same view instance even if that view is later removed from or replaced in the tree.
   */
  @NonNull
  public final MaterialButton btnApplyCoupon;

  @NonNull
  public final MaterialButton btnConfirmRequest;

  @NonNull
  public final MaterialButton btnManageCards;

  @NonNull
  public final MaterialButton btnManageEmergencyContacts;

  @NonNull
  public final MaterialButton btnPayCard;

  @NonNull
  public final MaterialButton btnPayCash;

  @NonNull
  public final MaterialButton btnWizardBack;

  @NonNull
  public final TextInputEditText etCouponCode;

  @NonNull
  public final TextInputEditText etRiderName;

  @NonNull
  public final Spinner spCoupons;

  @NonNull
  public final TextInputLayout tilCoupon;

  @NonNull
  public final MaterialButtonToggleGroup togglePaymentMethod;

  @NonNull
  public final TextView tvConfirmCargo;

  @NonNull
  public final TextView tvConfirmFare;

  @NonNull
  public final TextView tvConfirmRoute;

  @NonNull
  public final TextView tvConfirmSchedule;

  @NonNull
  public final TextView tvConfirmService;

  @NonNull
  public final TextView tvConfirmStatus;

  @NonNull
  public final TextView tvConfirmSurge;

  @NonNull
  public final TextView tvConfirmType;

  @NonNull
  public final TextView tvCouponSummary;

  @NonNull
  public final TextView tvSelectedCard;

  /**
   * Private, so bind is the only caller, which guarantees each argument was found before any field
   * is set. Parameters, fields and lookups all follow the same alphabetical order, and adding a
   * view means adding a field, a parameter, a lookup in bind and an argument in that same
   * position.
   */
  private FragmentBookingConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnApplyCoupon, @NonNull MaterialButton btnConfirmRequest,
      @NonNull MaterialButton btnManageCards, @NonNull MaterialButton btnManageEmergencyContacts,
      @NonNull MaterialButton btnPayCard, @NonNull MaterialButton btnPayCash,
      @NonNull MaterialButton btnWizardBack, @NonNull TextInputEditText etCouponCode,
      @NonNull TextInputEditText etRiderName, @NonNull Spinner spCoupons,
      @NonNull TextInputLayout tilCoupon, @NonNull MaterialButtonToggleGroup togglePaymentMethod,
      @NonNull TextView tvConfirmCargo, @NonNull TextView tvConfirmFare,
      @NonNull TextView tvConfirmRoute, @NonNull TextView tvConfirmSchedule,
      @NonNull TextView tvConfirmService, @NonNull TextView tvConfirmStatus,
      @NonNull TextView tvConfirmSurge, @NonNull TextView tvConfirmType,
      @NonNull TextView tvCouponSummary, @NonNull TextView tvSelectedCard) {
    this.rootView = rootView;
    this.btnApplyCoupon = btnApplyCoupon;
    this.btnConfirmRequest = btnConfirmRequest;
    this.btnManageCards = btnManageCards;
    this.btnManageEmergencyContacts = btnManageEmergencyContacts;
    this.btnPayCard = btnPayCard;
    this.btnPayCash = btnPayCash;
    this.btnWizardBack = btnWizardBack;
    this.etCouponCode = etCouponCode;
    this.etRiderName = etRiderName;
    this.spCoupons = spCoupons;
    this.tilCoupon = tilCoupon;
    this.togglePaymentMethod = togglePaymentMethod;
    this.tvConfirmCargo = tvConfirmCargo;
    this.tvConfirmFare = tvConfirmFare;
    this.tvConfirmRoute = tvConfirmRoute;
    this.tvConfirmSchedule = tvConfirmSchedule;
    this.tvConfirmService = tvConfirmService;
    this.tvConfirmStatus = tvConfirmStatus;
    this.tvConfirmSurge = tvConfirmSurge;
    this.tvConfirmType = tvConfirmType;
    this.tvCouponSummary = tvCouponSummary;
    this.tvSelectedCard = tvSelectedCard;
  }

  /**
   * Typed as LinearLayout rather than View, so callers can use its layout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to resolve the root's layout_ attributes against, so
   * they are dropped until the root is added somewhere.
   */
  @NonNull
  public static FragmentBookingConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built from its attributes.
    // Attachment is always false here and done by addView below, which keeps the returned root the
    // inflated view rather than the parent.
    View root = inflater.inflate(R.layout.fragment_booking_confirm, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a view is missing the exception leaves the tree already
    // added to parent.
    return bind(root);
  }

  /**
   * Accepts any tree, not only one built by inflate, as long as its root is a LinearLayout. The
   * cast in the return runs only after all 22 lookups succeed, so a wrong root type surfaces as
   * ClassCastException there.
   */
  @NonNull
  public static FragmentBookingConfirmBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btnApplyCoupon;
      // findChildViewById searches the children of rootView and their descendants and returns null
      // when no view has the id. The result is cast to the local's declared type, so a view of a
      // different class under this id throws ClassCastException here instead of taking the
      // missing-id path.
      MaterialButton btnApplyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyCoupon == null) {
        break missingId;
      }

      id = R.id.btnConfirmRequest;
      MaterialButton btnConfirmRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmRequest == null) {
        break missingId;
      }

      id = R.id.btnManageCards;
      MaterialButton btnManageCards = ViewBindings.findChildViewById(rootView, id);
      if (btnManageCards == null) {
        break missingId;
      }

      id = R.id.btnManageEmergencyContacts;
      MaterialButton btnManageEmergencyContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnManageEmergencyContacts == null) {
        break missingId;
      }

      id = R.id.btnPayCard;
      MaterialButton btnPayCard = ViewBindings.findChildViewById(rootView, id);
      if (btnPayCard == null) {
        break missingId;
      }

      id = R.id.btnPayCash;
      MaterialButton btnPayCash = ViewBindings.findChildViewById(rootView, id);
      if (btnPayCash == null) {
        break missingId;
      }

      id = R.id.btnWizardBack;
      MaterialButton btnWizardBack = ViewBindings.findChildViewById(rootView, id);
      if (btnWizardBack == null) {
        break missingId;
      }

      id = R.id.etCouponCode;
      TextInputEditText etCouponCode = ViewBindings.findChildViewById(rootView, id);
      if (etCouponCode == null) {
        break missingId;
      }

      id = R.id.etRiderName;
      TextInputEditText etRiderName = ViewBindings.findChildViewById(rootView, id);
      if (etRiderName == null) {
        break missingId;
      }

      // Declared as a plain Spinner, so any Spinner subclass under this id passes the cast.
      id = R.id.spCoupons;
      Spinner spCoupons = ViewBindings.findChildViewById(rootView, id);
      if (spCoupons == null) {
        break missingId;
      }

      id = R.id.tilCoupon;
      TextInputLayout tilCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tilCoupon == null) {
        break missingId;
      }

      id = R.id.togglePaymentMethod;
      MaterialButtonToggleGroup togglePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (togglePaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvConfirmCargo;
      TextView tvConfirmCargo = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmCargo == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first null, so only the earliest missing view
      // is reported. For example, with tvConfirmFare and tvSelectedCard both absent, id is
      // R.id.tvConfirmFare at the break and tvSelectedCard is never looked up.
      id = R.id.tvConfirmFare;
      TextView tvConfirmFare = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmFare == null) {
        break missingId;
      }

      id = R.id.tvConfirmRoute;
      TextView tvConfirmRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmRoute == null) {
        break missingId;
      }

      id = R.id.tvConfirmSchedule;
      TextView tvConfirmSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmSchedule == null) {
        break missingId;
      }

      id = R.id.tvConfirmService;
      TextView tvConfirmService = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmService == null) {
        break missingId;
      }

      id = R.id.tvConfirmStatus;
      TextView tvConfirmStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmStatus == null) {
        break missingId;
      }

      id = R.id.tvConfirmSurge;
      TextView tvConfirmSurge = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmSurge == null) {
        break missingId;
      }

      id = R.id.tvConfirmType;
      TextView tvConfirmType = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmType == null) {
        break missingId;
      }

      id = R.id.tvCouponSummary;
      TextView tvCouponSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponSummary == null) {
        break missingId;
      }

      // Last of the 22 lookups; falling through it means every required view exists.
      id = R.id.tvSelectedCard;
      TextView tvSelectedCard = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCard == null) {
        break missingId;
      }

      // Arguments match constructor parameters by position only, and many share a type (seven
      // MaterialButtons, nine TextViews), so a swapped pair still compiles but binds the wrong
      // view to a field.
      return new FragmentBookingConfirmBinding((LinearLayout) rootView, btnApplyCoupon,
          btnConfirmRequest, btnManageCards, btnManageEmergencyContacts, btnPayCard, btnPayCash,
          btnWizardBack, etCouponCode, etRiderName, spCoupons, tilCoupon, togglePaymentMethod,
          tvConfirmCargo, tvConfirmFare, tvConfirmRoute, tvConfirmSchedule, tvConfirmService,
          tvConfirmStatus, tvConfirmSurge, tvConfirmType, tvCouponSummary, tvSelectedCard);
    }
    // getResourceName turns the numeric id into package:type/entry form, so a missing btnPayCard
    // gives a name ending in id/btnPayCard in the message rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

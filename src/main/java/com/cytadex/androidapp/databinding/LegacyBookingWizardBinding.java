/*
 * Wraps one inflated copy of the legacy_booking_wizard layout and exposes its views as typed final
 * fields, so callers reach them without repeated findViewById calls or casts. Callers start with
 * inflate, which builds the view tree and passes it to bind, or call bind directly on a tree they
 * already have. bind looks up each id below the root in a fixed order and stops at the first one
 * that is absent, throwing with that id's resource name. Only when every lookup succeeds does it
 * call the private constructor. The root must be a LinearLayout, and it also serves as the
 * bookingPanel field. No state is shared beyond the view references, which cannot change after
 * construction because every field is final.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The constructor is
 * private, so instances come only from bind, which has checked each field for null before building
 * the object.
 */
public final class LegacyBookingWizardBinding implements ViewBinding {
  /**
   * Backing field for getRoot. It is the same object as bookingPanel, because bind passes the cast
   * root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field below it except bookingPanel, this is found in bind by the id of
   * the same name under the root, so it is non-null once the binding exists. The reference is
   * final, so a view swapped into the tree later is not reflected here.
   */
  @NonNull
  public final AutoCompleteTextView actPlacePreset;

  /**
   * No child lookup fills this field: bind assigns the root itself. Changing its visibility or
   * children therefore changes the whole inflated tree, and the root needs no id of its own for
   * binding to succeed.
   */
  @NonNull
  public final LinearLayout bookingPanel;

  @NonNull
  public final MaterialButton btnAddStop;

  @NonNull
  public final MaterialButton btnApplyCoupon;

  @NonNull
  public final MaterialButton btnConfirmRequest;

  @NonNull
  public final MaterialButton btnDetailsContinue;

  @NonNull
  public final MaterialButton btnEmergencyContacts;

  @NonNull
  public final MaterialButton btnManageCards;

  @NonNull
  public final MaterialButton btnManageEmergencyContacts;

  @NonNull
  public final MaterialButton btnMyLocation;

  /**
   * The payment buttons are held as independent fields. Whether they sit inside
   * togglePaymentMethod is decided by the layout, not by this class, which finds each one
   * separately anywhere under the root.
   */
  @NonNull
  public final MaterialButton btnPayCard;

  @NonNull
  public final MaterialButton btnPayCash;

  @NonNull
  public final MaterialButton btnPickDropoff;

  @NonNull
  public final MaterialButton btnPickPickup;

  @NonNull
  public final MaterialButton btnQuickHome;

  @NonNull
  public final MaterialButton btnQuickWork;

  @NonNull
  public final MaterialButton btnQuoteTrip;

  @NonNull
  public final MaterialButton btnRequestTrip;

  @NonNull
  public final MaterialButton btnRideScheduleDate;

  @NonNull
  public final MaterialButton btnRideScheduleTime;

  @NonNull
  public final MaterialButton btnRouteContinue;

  @NonNull
  public final MaterialButton btnSaveAsHome;

  @NonNull
  public final MaterialButton btnSaveAsWork;

  @NonNull
  public final MaterialButton btnScheduleDate;

  @NonNull
  public final MaterialButton btnScheduleTime;

  @NonNull
  public final MaterialButton btnTripFreight;

  @NonNull
  public final MaterialButton btnTripRide;

  /**
   * Card fields are typed MaterialCardView. If the layout's view with this id has another class,
   * bind fails with ClassCastException at the lookup rather than getting null.
   */
  @NonNull
  public final MaterialCardView cardTripFreight;

  @NonNull
  public final MaterialCardView cardTripRide;

  @NonNull
  public final ChipGroup chipAccessibility;

  /**
   * Edit fields and the TextInputLayout fields further down are separate lookups. Which layout
   * contains which field is set by the view tree, not by this class.
   */
  @NonNull
  public final TextInputEditText etCargoDescription;

  @NonNull
  public final TextInputEditText etCouponCode;

  @NonNull
  public final TextInputEditText etDropoffAddress;

  @NonNull
  public final TextInputEditText etOfferedFare;

  @NonNull
  public final TextInputEditText etPickupAddress;

  @NonNull
  public final TextInputEditText etRiderName;

  @NonNull
  public final LinearLayout freightPanel;

  @NonNull
  public final LinearLayout quickPlacesRow;

  @NonNull
  public final LinearLayout rideDetailsPanel;

  @NonNull
  public final LinearLayout rideSchedulePanel;

  /**
   * This class sets no adapter or layout manager on the four RecyclerView fields. Any such setup
   * happens in the layout or in the code that holds the binding.
   */
  @NonNull
  public final RecyclerView rvAddressSuggestions;

  @NonNull
  public final RecyclerView rvSavedPlaces;

  @NonNull
  public final RecyclerView rvServiceTypes;

  @NonNull
  public final RecyclerView rvTripStops;

  @NonNull
  public final Spinner spCoupons;

  @NonNull
  public final LinearLayout stepConfirmPanel;

  @NonNull
  public final LinearLayout stepDetailsPanel;

  @NonNull
  public final LinearLayout stepRoutePanel;

  @NonNull
  public final LinearLayout stepTypePanel;

  /**
   * Two different switch classes are used here: this field is SwitchMaterial, while
   * switchScheduleRide is MaterialSwitch. Code that handles both must use each field's own type
   * rather than one shared cast.
   */
  @NonNull
  public final SwitchMaterial switchNegotiation;

  @NonNull
  public final MaterialSwitch switchScheduleRide;

  @NonNull
  public final TextInputLayout tilCargoDescription;

  @NonNull
  public final TextInputLayout tilCoupon;

  @NonNull
  public final TextInputLayout tilDropoff;

  @NonNull
  public final TextInputLayout tilOfferedFare;

  @NonNull
  public final TextInputLayout tilPickup;

  @NonNull
  public final TextInputLayout tilPlacePreset;

  /**
   * The two MaterialButtonToggleGroup fields are bound separately from the MaterialButton fields;
   * this class links no button to either group.
   */
  @NonNull
  public final MaterialButtonToggleGroup togglePaymentMethod;

  @NonNull
  public final MaterialButtonToggleGroup toggleTripKind;

  /**
   * This class writes no text into any TextView field; their contents come from whatever code
   * holds the binding.
   */
  @NonNull
  public final TextView tvAddressSuggestionsTitle;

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
  public final TextView tvConfirmSurge;

  @NonNull
  public final TextView tvConfirmType;

  @NonNull
  public final TextView tvCouponSummary;

  @NonNull
  public final TextView tvMapPickHint;

  @NonNull
  public final TextView tvPriceBreakdown;

  @NonNull
  public final TextView tvQuote;

  @NonNull
  public final TextView tvRideScheduleSummary;

  @NonNull
  public final TextView tvRouteContinueHint;

  @NonNull
  public final TextView tvScheduleSummary;

  @NonNull
  public final TextView tvSelectedCard;

  /**
   * Takes every reference in field order and stores it unchanged. It is private so that bind,
   * which checks each value for null first, is its only caller. Adding a view means adding a
   * field, a parameter here, a lookup in bind and an argument in the same position in bind's
   * constructor call.
   */
  private LegacyBookingWizardBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actPlacePreset, @NonNull LinearLayout bookingPanel,
      @NonNull MaterialButton btnAddStop, @NonNull MaterialButton btnApplyCoupon,
      @NonNull MaterialButton btnConfirmRequest, @NonNull MaterialButton btnDetailsContinue,
      @NonNull MaterialButton btnEmergencyContacts, @NonNull MaterialButton btnManageCards,
      @NonNull MaterialButton btnManageEmergencyContacts, @NonNull MaterialButton btnMyLocation,
      @NonNull MaterialButton btnPayCard, @NonNull MaterialButton btnPayCash,
      @NonNull MaterialButton btnPickDropoff, @NonNull MaterialButton btnPickPickup,
      @NonNull MaterialButton btnQuickHome, @NonNull MaterialButton btnQuickWork,
      @NonNull MaterialButton btnQuoteTrip, @NonNull MaterialButton btnRequestTrip,
      @NonNull MaterialButton btnRideScheduleDate, @NonNull MaterialButton btnRideScheduleTime,
      @NonNull MaterialButton btnRouteContinue, @NonNull MaterialButton btnSaveAsHome,
      @NonNull MaterialButton btnSaveAsWork, @NonNull MaterialButton btnScheduleDate,
      @NonNull MaterialButton btnScheduleTime, @NonNull MaterialButton btnTripFreight,
      @NonNull MaterialButton btnTripRide, @NonNull MaterialCardView cardTripFreight,
      @NonNull MaterialCardView cardTripRide, @NonNull ChipGroup chipAccessibility,
      @NonNull TextInputEditText etCargoDescription, @NonNull TextInputEditText etCouponCode,
      @NonNull TextInputEditText etDropoffAddress, @NonNull TextInputEditText etOfferedFare,
      @NonNull TextInputEditText etPickupAddress, @NonNull TextInputEditText etRiderName,
      @NonNull LinearLayout freightPanel, @NonNull LinearLayout quickPlacesRow,
      @NonNull LinearLayout rideDetailsPanel, @NonNull LinearLayout rideSchedulePanel,
      @NonNull RecyclerView rvAddressSuggestions, @NonNull RecyclerView rvSavedPlaces,
      @NonNull RecyclerView rvServiceTypes, @NonNull RecyclerView rvTripStops,
      @NonNull Spinner spCoupons, @NonNull LinearLayout stepConfirmPanel,
      @NonNull LinearLayout stepDetailsPanel, @NonNull LinearLayout stepRoutePanel,
      @NonNull LinearLayout stepTypePanel, @NonNull SwitchMaterial switchNegotiation,
      @NonNull MaterialSwitch switchScheduleRide,
      @NonNull TextInputLayout tilCargoDescription, @NonNull TextInputLayout tilCoupon,
      @NonNull TextInputLayout tilDropoff, @NonNull TextInputLayout tilOfferedFare,
      @NonNull TextInputLayout tilPickup, @NonNull TextInputLayout tilPlacePreset,
      @NonNull MaterialButtonToggleGroup togglePaymentMethod,
      @NonNull MaterialButtonToggleGroup toggleTripKind,
      @NonNull TextView tvAddressSuggestionsTitle, @NonNull TextView tvConfirmCargo,
      @NonNull TextView tvConfirmFare, @NonNull TextView tvConfirmRoute,
      @NonNull TextView tvConfirmSchedule, @NonNull TextView tvConfirmService,
      @NonNull TextView tvConfirmSurge, @NonNull TextView tvConfirmType,
      @NonNull TextView tvCouponSummary, @NonNull TextView tvMapPickHint,
      @NonNull TextView tvPriceBreakdown, @NonNull TextView tvQuote,
      @NonNull TextView tvRideScheduleSummary, @NonNull TextView tvRouteContinueHint,
      @NonNull TextView tvScheduleSummary, @NonNull TextView tvSelectedCard) {
    this.rootView = rootView;
    this.actPlacePreset = actPlacePreset;
    this.bookingPanel = bookingPanel;
    this.btnAddStop = btnAddStop;
    this.btnApplyCoupon = btnApplyCoupon;
    this.btnConfirmRequest = btnConfirmRequest;
    this.btnDetailsContinue = btnDetailsContinue;
    this.btnEmergencyContacts = btnEmergencyContacts;
    this.btnManageCards = btnManageCards;
    this.btnManageEmergencyContacts = btnManageEmergencyContacts;
    this.btnMyLocation = btnMyLocation;
    this.btnPayCard = btnPayCard;
    this.btnPayCash = btnPayCash;
    this.btnPickDropoff = btnPickDropoff;
    this.btnPickPickup = btnPickPickup;
    this.btnQuickHome = btnQuickHome;
    this.btnQuickWork = btnQuickWork;
    this.btnQuoteTrip = btnQuoteTrip;
    this.btnRequestTrip = btnRequestTrip;
    this.btnRideScheduleDate = btnRideScheduleDate;
    this.btnRideScheduleTime = btnRideScheduleTime;
    this.btnRouteContinue = btnRouteContinue;
    this.btnSaveAsHome = btnSaveAsHome;
    this.btnSaveAsWork = btnSaveAsWork;
    this.btnScheduleDate = btnScheduleDate;
    this.btnScheduleTime = btnScheduleTime;
    this.btnTripFreight = btnTripFreight;
    this.btnTripRide = btnTripRide;
    this.cardTripFreight = cardTripFreight;
    this.cardTripRide = cardTripRide;
    this.chipAccessibility = chipAccessibility;
    this.etCargoDescription = etCargoDescription;
    this.etCouponCode = etCouponCode;
    this.etDropoffAddress = etDropoffAddress;
    this.etOfferedFare = etOfferedFare;
    this.etPickupAddress = etPickupAddress;
    this.etRiderName = etRiderName;
    this.freightPanel = freightPanel;
    this.quickPlacesRow = quickPlacesRow;
    this.rideDetailsPanel = rideDetailsPanel;
    this.rideSchedulePanel = rideSchedulePanel;
    this.rvAddressSuggestions = rvAddressSuggestions;
    this.rvSavedPlaces = rvSavedPlaces;
    this.rvServiceTypes = rvServiceTypes;
    this.rvTripStops = rvTripStops;
    this.spCoupons = spCoupons;
    this.stepConfirmPanel = stepConfirmPanel;
    this.stepDetailsPanel = stepDetailsPanel;
    this.stepRoutePanel = stepRoutePanel;
    this.stepTypePanel = stepTypePanel;
    this.switchNegotiation = switchNegotiation;
    this.switchScheduleRide = switchScheduleRide;
    this.tilCargoDescription = tilCargoDescription;
    this.tilCoupon = tilCoupon;
    this.tilDropoff = tilDropoff;
    this.tilOfferedFare = tilOfferedFare;
    this.tilPickup = tilPickup;
    this.tilPlacePreset = tilPlacePreset;
    this.togglePaymentMethod = togglePaymentMethod;
    this.toggleTripKind = toggleTripKind;
    this.tvAddressSuggestionsTitle = tvAddressSuggestionsTitle;
    this.tvConfirmCargo = tvConfirmCargo;
    this.tvConfirmFare = tvConfirmFare;
    this.tvConfirmRoute = tvConfirmRoute;
    this.tvConfirmSchedule = tvConfirmSchedule;
    this.tvConfirmService = tvConfirmService;
    this.tvConfirmSurge = tvConfirmSurge;
    this.tvConfirmType = tvConfirmType;
    this.tvCouponSummary = tvCouponSummary;
    this.tvMapPickHint = tvMapPickHint;
    this.tvPriceBreakdown = tvPriceBreakdown;
    this.tvQuote = tvQuote;
    this.tvRideScheduleSummary = tvRideScheduleSummary;
    this.tvRouteContinueHint = tvRouteContinueHint;
    this.tvScheduleSummary = tvScheduleSummary;
    this.tvSelectedCard = tvSelectedCard;
  }

  /**
   * Narrows ViewBinding's return type to LinearLayout, so callers need no cast. It returns the
   * root that bind received, which is the same object as bookingPanel.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegacyBookingWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the addView branch never runs
    // against a null parent. The inflater has no container from which to build LayoutParams for
    // the root, and the result is attached to nothing.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it directly. The Nullable mark only fits calls where attachToParent is false.
   */
  @NonNull
  public static LegacyBookingWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's LayoutParams from that container. Passing
    // attachToRoot as false makes inflate return the new root itself.
    View root = inflater.inflate(R.layout.legacy_booking_wizard, parent, false);
    // Attaching here rather than inside inflate matters. With attachToRoot true, LayoutInflater
    // returns parent, so bind would search and cast the parent instead of the wizard's root.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, the view is already in parent before bind runs. A missing id
    // therefore throws after the tree has been added.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a LinearLayout and holds each listed id somewhere below it. A
   * root of another class fails at the bookingPanel cast with ClassCastException, provided the
   * actPlacePreset lookup succeeded first.
   */
  @NonNull
  public static LegacyBookingWizardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // The block ends in a return, so the lines after it run only after a break. No path reaches
    // the throw once every view has been found.
    missingId: {
      // id is set before each lookup, not after, so at a break it already holds the failing id.
      // Moving the assignment below the lookup would make the error name the previous view
      // instead.
      id = R.id.actPlacePreset;
      // findChildViewById returns null when no view with the id exists under the root. The result
      // is cast to the local's declared class, so a matching id on a view of another class throws
      // ClassCastException here instead of yielding null.
      AutoCompleteTextView actPlacePreset = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in field order and stop at the first null, so each call reports only one
      // missing id. For example, with both btnPayCard and tvQuote absent, the message names
      // btnPayCard, and tvQuote is reported only after btnPayCard is restored.
      if (actPlacePreset == null) {
        break missingId;
      }

      // No lookup here: the root itself becomes bookingPanel. This cast is where a root that is
      // not a LinearLayout fails.
      LinearLayout bookingPanel = (LinearLayout) rootView;

      id = R.id.btnAddStop;
      MaterialButton btnAddStop = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStop == null) {
        break missingId;
      }

      id = R.id.btnApplyCoupon;
      MaterialButton btnApplyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyCoupon == null) {
        break missingId;
      }

      id = R.id.btnConfirmRequest;
      MaterialButton btnConfirmRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmRequest == null) {
        break missingId;
      }

      id = R.id.btnDetailsContinue;
      MaterialButton btnDetailsContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailsContinue == null) {
        break missingId;
      }

      id = R.id.btnEmergencyContacts;
      MaterialButton btnEmergencyContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnEmergencyContacts == null) {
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

      id = R.id.btnMyLocation;
      MaterialButton btnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMyLocation == null) {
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

      id = R.id.btnPickDropoff;
      MaterialButton btnPickDropoff = ViewBindings.findChildViewById(rootView, id);
      if (btnPickDropoff == null) {
        break missingId;
      }

      id = R.id.btnPickPickup;
      MaterialButton btnPickPickup = ViewBindings.findChildViewById(rootView, id);
      if (btnPickPickup == null) {
        break missingId;
      }

      id = R.id.btnQuickHome;
      MaterialButton btnQuickHome = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickHome == null) {
        break missingId;
      }

      id = R.id.btnQuickWork;
      MaterialButton btnQuickWork = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickWork == null) {
        break missingId;
      }

      id = R.id.btnQuoteTrip;
      MaterialButton btnQuoteTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnQuoteTrip == null) {
        break missingId;
      }

      id = R.id.btnRequestTrip;
      MaterialButton btnRequestTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestTrip == null) {
        break missingId;
      }

      id = R.id.btnRideScheduleDate;
      MaterialButton btnRideScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (btnRideScheduleDate == null) {
        break missingId;
      }

      id = R.id.btnRideScheduleTime;
      MaterialButton btnRideScheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (btnRideScheduleTime == null) {
        break missingId;
      }

      id = R.id.btnRouteContinue;
      MaterialButton btnRouteContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnRouteContinue == null) {
        break missingId;
      }

      id = R.id.btnSaveAsHome;
      MaterialButton btnSaveAsHome = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAsHome == null) {
        break missingId;
      }

      id = R.id.btnSaveAsWork;
      MaterialButton btnSaveAsWork = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAsWork == null) {
        break missingId;
      }

      id = R.id.btnScheduleDate;
      MaterialButton btnScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleDate == null) {
        break missingId;
      }

      id = R.id.btnScheduleTime;
      MaterialButton btnScheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (btnScheduleTime == null) {
        break missingId;
      }

      id = R.id.btnTripFreight;
      MaterialButton btnTripFreight = ViewBindings.findChildViewById(rootView, id);
      if (btnTripFreight == null) {
        break missingId;
      }

      id = R.id.btnTripRide;
      MaterialButton btnTripRide = ViewBindings.findChildViewById(rootView, id);
      if (btnTripRide == null) {
        break missingId;
      }

      id = R.id.cardTripFreight;
      MaterialCardView cardTripFreight = ViewBindings.findChildViewById(rootView, id);
      if (cardTripFreight == null) {
        break missingId;
      }

      id = R.id.cardTripRide;
      MaterialCardView cardTripRide = ViewBindings.findChildViewById(rootView, id);
      if (cardTripRide == null) {
        break missingId;
      }

      // The ChipGroup is bound only as a container; no chip inside it gets a field, so chips must
      // be reached through the group.
      id = R.id.chipAccessibility;
      ChipGroup chipAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (chipAccessibility == null) {
        break missingId;
      }

      id = R.id.etCargoDescription;
      TextInputEditText etCargoDescription = ViewBindings.findChildViewById(rootView, id);
      if (etCargoDescription == null) {
        break missingId;
      }

      id = R.id.etCouponCode;
      TextInputEditText etCouponCode = ViewBindings.findChildViewById(rootView, id);
      if (etCouponCode == null) {
        break missingId;
      }

      id = R.id.etDropoffAddress;
      TextInputEditText etDropoffAddress = ViewBindings.findChildViewById(rootView, id);
      if (etDropoffAddress == null) {
        break missingId;
      }

      id = R.id.etOfferedFare;
      TextInputEditText etOfferedFare = ViewBindings.findChildViewById(rootView, id);
      if (etOfferedFare == null) {
        break missingId;
      }

      id = R.id.etPickupAddress;
      TextInputEditText etPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (etPickupAddress == null) {
        break missingId;
      }

      id = R.id.etRiderName;
      TextInputEditText etRiderName = ViewBindings.findChildViewById(rootView, id);
      if (etRiderName == null) {
        break missingId;
      }

      // freightPanel and the later panels are LinearLayouts found below the root, unlike
      // bookingPanel, which is the root. Showing or hiding one of them affects only its own
      // subtree.
      id = R.id.freightPanel;
      LinearLayout freightPanel = ViewBindings.findChildViewById(rootView, id);
      if (freightPanel == null) {
        break missingId;
      }

      id = R.id.quickPlacesRow;
      LinearLayout quickPlacesRow = ViewBindings.findChildViewById(rootView, id);
      if (quickPlacesRow == null) {
        break missingId;
      }

      id = R.id.rideDetailsPanel;
      LinearLayout rideDetailsPanel = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailsPanel == null) {
        break missingId;
      }

      id = R.id.rideSchedulePanel;
      LinearLayout rideSchedulePanel = ViewBindings.findChildViewById(rootView, id);
      if (rideSchedulePanel == null) {
        break missingId;
      }

      // Each RecyclerView lookup succeeds on presence alone, so a list with no adapter or no items
      // still binds.
      id = R.id.rvAddressSuggestions;
      RecyclerView rvAddressSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvAddressSuggestions == null) {
        break missingId;
      }

      id = R.id.rvSavedPlaces;
      RecyclerView rvSavedPlaces = ViewBindings.findChildViewById(rootView, id);
      if (rvSavedPlaces == null) {
        break missingId;
      }

      id = R.id.rvServiceTypes;
      RecyclerView rvServiceTypes = ViewBindings.findChildViewById(rootView, id);
      if (rvServiceTypes == null) {
        break missingId;
      }

      id = R.id.rvTripStops;
      RecyclerView rvTripStops = ViewBindings.findChildViewById(rootView, id);
      if (rvTripStops == null) {
        break missingId;
      }

      id = R.id.spCoupons;
      Spinner spCoupons = ViewBindings.findChildViewById(rootView, id);
      if (spCoupons == null) {
        break missingId;
      }

      id = R.id.stepConfirmPanel;
      LinearLayout stepConfirmPanel = ViewBindings.findChildViewById(rootView, id);
      if (stepConfirmPanel == null) {
        break missingId;
      }

      id = R.id.stepDetailsPanel;
      LinearLayout stepDetailsPanel = ViewBindings.findChildViewById(rootView, id);
      if (stepDetailsPanel == null) {
        break missingId;
      }

      id = R.id.stepRoutePanel;
      LinearLayout stepRoutePanel = ViewBindings.findChildViewById(rootView, id);
      if (stepRoutePanel == null) {
        break missingId;
      }

      id = R.id.stepTypePanel;
      LinearLayout stepTypePanel = ViewBindings.findChildViewById(rootView, id);
      if (stepTypePanel == null) {
        break missingId;
      }

      id = R.id.switchNegotiation;
      SwitchMaterial switchNegotiation = ViewBindings.findChildViewById(rootView, id);
      if (switchNegotiation == null) {
        break missingId;
      }

      // The local type must stay MaterialSwitch to match the field and the constructor parameter.
      // Declaring it as SwitchMaterial would fail to compile at the constructor call.
      id = R.id.switchScheduleRide;
      MaterialSwitch switchScheduleRide = ViewBindings.findChildViewById(rootView, id);
      if (switchScheduleRide == null) {
        break missingId;
      }

      id = R.id.tilCargoDescription;
      TextInputLayout tilCargoDescription = ViewBindings.findChildViewById(rootView, id);
      if (tilCargoDescription == null) {
        break missingId;
      }

      id = R.id.tilCoupon;
      TextInputLayout tilCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tilCoupon == null) {
        break missingId;
      }

      id = R.id.tilDropoff;
      TextInputLayout tilDropoff = ViewBindings.findChildViewById(rootView, id);
      if (tilDropoff == null) {
        break missingId;
      }

      id = R.id.tilOfferedFare;
      TextInputLayout tilOfferedFare = ViewBindings.findChildViewById(rootView, id);
      if (tilOfferedFare == null) {
        break missingId;
      }

      id = R.id.tilPickup;
      TextInputLayout tilPickup = ViewBindings.findChildViewById(rootView, id);
      if (tilPickup == null) {
        break missingId;
      }

      id = R.id.tilPlacePreset;
      TextInputLayout tilPlacePreset = ViewBindings.findChildViewById(rootView, id);
      if (tilPlacePreset == null) {
        break missingId;
      }

      // Looked up by its own id, apart from btnPayCard and btnPayCash, so a layout that moves
      // those buttons out of the group still binds.
      id = R.id.togglePaymentMethod;
      MaterialButtonToggleGroup togglePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (togglePaymentMethod == null) {
        break missingId;
      }

      id = R.id.toggleTripKind;
      MaterialButtonToggleGroup toggleTripKind = ViewBindings.findChildViewById(rootView, id);
      if (toggleTripKind == null) {
        break missingId;
      }

      id = R.id.tvAddressSuggestionsTitle;
      TextView tvAddressSuggestionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressSuggestionsTitle == null) {
        break missingId;
      }

      id = R.id.tvConfirmCargo;
      TextView tvConfirmCargo = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmCargo == null) {
        break missingId;
      }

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

      id = R.id.tvMapPickHint;
      TextView tvMapPickHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPickHint == null) {
        break missingId;
      }

      id = R.id.tvPriceBreakdown;
      TextView tvPriceBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceBreakdown == null) {
        break missingId;
      }

      id = R.id.tvQuote;
      TextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.tvRideScheduleSummary;
      TextView tvRideScheduleSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvRideScheduleSummary == null) {
        break missingId;
      }

      id = R.id.tvRouteContinueHint;
      TextView tvRouteContinueHint = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteContinueHint == null) {
        break missingId;
      }

      id = R.id.tvScheduleSummary;
      TextView tvScheduleSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleSummary == null) {
        break missingId;
      }

      // This is the last lookup. Reaching it means every earlier view was found, since any earlier
      // miss would already have broken out of the block.
      id = R.id.tvSelectedCard;
      TextView tvSelectedCard = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCard == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order. Many neighbours share a type, such
      // as the MaterialButton and TextView runs, so swapping two of them still compiles but wires
      // a field to the wrong view.
      return new LegacyBookingWizardBinding((LinearLayout) rootView, actPlacePreset, bookingPanel,
          btnAddStop, btnApplyCoupon, btnConfirmRequest, btnDetailsContinue, btnEmergencyContacts,
          btnManageCards, btnManageEmergencyContacts, btnMyLocation, btnPayCard, btnPayCash,
          btnPickDropoff, btnPickPickup, btnQuickHome, btnQuickWork, btnQuoteTrip, btnRequestTrip,
          btnRideScheduleDate, btnRideScheduleTime, btnRouteContinue, btnSaveAsHome, btnSaveAsWork,
          btnScheduleDate, btnScheduleTime, btnTripFreight, btnTripRide, cardTripFreight,
          cardTripRide, chipAccessibility, etCargoDescription, etCouponCode, etDropoffAddress,
          etOfferedFare, etPickupAddress, etRiderName, freightPanel, quickPlacesRow, rideDetailsPanel,
          rideSchedulePanel, rvAddressSuggestions, rvSavedPlaces, rvServiceTypes, rvTripStops,
          spCoupons, stepConfirmPanel, stepDetailsPanel, stepRoutePanel, stepTypePanel,
          switchNegotiation, switchScheduleRide, tilCargoDescription, tilCoupon, tilDropoff,
          tilOfferedFare, tilPickup, tilPlacePreset, togglePaymentMethod, toggleTripKind,
          tvAddressSuggestionsTitle, tvConfirmCargo, tvConfirmFare, tvConfirmRoute, tvConfirmSchedule,
          tvConfirmService, tvConfirmSurge, tvConfirmType, tvCouponSummary, tvMapPickHint,
          tvPriceBreakdown, tvQuote, tvRideScheduleSummary, tvRouteContinueHint, tvScheduleSummary,
          tvSelectedCard);
    }
    // getResourceName turns the numeric id into its full name, of the form package:id/entry. A
    // failed tvSelectedCard lookup, for example, produces a message ending in id/tvSelectedCard
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of inflate and bind never receive a partly
    // bound object: the binding either holds every view or does not exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the booking-route screen layout and resolves every view it needs by ID into final
 * fields, so callers reach the address fields, buttons, lists and labels without repeated lookups.
 * Both inflate overloads build the view tree from the layout resource, optionally add it to a
 * parent, then pass the root to bind. bind looks up each ID in a fixed order and either builds the
 * holder or throws naming the first ID it could not find. The root view itself must be a
 * LinearLayout, since bind casts it without checking.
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
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

/**
 * Instances come only from bind, through the private constructor, so a caller never sees a partly
 * filled holder.
 */
public final class FragmentBookingRouteBinding implements ViewBinding {
  /**
   * Top-level view of the inflated tree; kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is non-null once bind returns, because bind returns only after all of
   * its lookups succeed; the fields are final, so they keep pointing at the same views for the
   * life of the holder.
   */
  @NonNull
  public final AutoCompleteTextView actPlacePreset;

  @NonNull
  public final MaterialButton btnAddStop;

  @NonNull
  public final MaterialButton btnEmergencyContacts;

  @NonNull
  public final MaterialButton btnKindFreight;

  @NonNull
  public final MaterialButton btnKindRide;

  @NonNull
  public final MaterialButton btnMyLocation;

  @NonNull
  public final MaterialButton btnPickDropoff;

  @NonNull
  public final MaterialButton btnPickPickup;

  @NonNull
  public final MaterialButton btnQuickHome;

  @NonNull
  public final MaterialButton btnQuickWork;

  @NonNull
  public final MaterialButton btnRouteContinue;

  @NonNull
  public final MaterialButton btnSaveAsHome;

  @NonNull
  public final MaterialButton btnSaveAsWork;

  @NonNull
  public final MaterialButton btnWizardBack;

  @NonNull
  public final TextInputEditText etDropoffAddress;

  @NonNull
  public final TextInputEditText etPickupAddress;

  @NonNull
  public final LinearLayout quickPlacesRow;

  @NonNull
  public final RecyclerView rvAddressSuggestions;

  @NonNull
  public final RecyclerView rvSavedPlaces;

  @NonNull
  public final RecyclerView rvTripStops;

  @NonNull
  public final TextInputLayout tilDropoff;

  @NonNull
  public final TextInputLayout tilPickup;

  @NonNull
  public final TextInputLayout tilPlacePreset;

  @NonNull
  public final MaterialButtonToggleGroup toggleTripKind;

  @NonNull
  public final TextView tvAddressSuggestionsTitle;

  @NonNull
  public final TextView tvMapPickHint;

  @NonNull
  public final TextView tvRouteStatus;

  /**
   * Stores the references as given with no checks of its own, since bind has already rejected
   * nulls; the argument order must match the call in bind exactly, because many neighbours share a
   * type and a swap would still compile.
   */
  private FragmentBookingRouteBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actPlacePreset, @NonNull MaterialButton btnAddStop,
      @NonNull MaterialButton btnEmergencyContacts, @NonNull MaterialButton btnKindFreight,
      @NonNull MaterialButton btnKindRide, @NonNull MaterialButton btnMyLocation,
      @NonNull MaterialButton btnPickDropoff, @NonNull MaterialButton btnPickPickup,
      @NonNull MaterialButton btnQuickHome, @NonNull MaterialButton btnQuickWork,
      @NonNull MaterialButton btnRouteContinue, @NonNull MaterialButton btnSaveAsHome,
      @NonNull MaterialButton btnSaveAsWork, @NonNull MaterialButton btnWizardBack,
      @NonNull TextInputEditText etDropoffAddress, @NonNull TextInputEditText etPickupAddress,
      @NonNull LinearLayout quickPlacesRow, @NonNull RecyclerView rvAddressSuggestions,
      @NonNull RecyclerView rvSavedPlaces, @NonNull RecyclerView rvTripStops,
      @NonNull TextInputLayout tilDropoff, @NonNull TextInputLayout tilPickup,
      @NonNull TextInputLayout tilPlacePreset, @NonNull MaterialButtonToggleGroup toggleTripKind,
      @NonNull TextView tvAddressSuggestionsTitle, @NonNull TextView tvMapPickHint,
      @NonNull TextView tvRouteStatus) {
    this.rootView = rootView;
    this.actPlacePreset = actPlacePreset;
    this.btnAddStop = btnAddStop;
    this.btnEmergencyContacts = btnEmergencyContacts;
    this.btnKindFreight = btnKindFreight;
    this.btnKindRide = btnKindRide;
    this.btnMyLocation = btnMyLocation;
    this.btnPickDropoff = btnPickDropoff;
    this.btnPickPickup = btnPickPickup;
    this.btnQuickHome = btnQuickHome;
    this.btnQuickWork = btnQuickWork;
    this.btnRouteContinue = btnRouteContinue;
    this.btnSaveAsHome = btnSaveAsHome;
    this.btnSaveAsWork = btnSaveAsWork;
    this.btnWizardBack = btnWizardBack;
    this.etDropoffAddress = etDropoffAddress;
    this.etPickupAddress = etPickupAddress;
    this.quickPlacesRow = quickPlacesRow;
    this.rvAddressSuggestions = rvAddressSuggestions;
    this.rvSavedPlaces = rvSavedPlaces;
    this.rvTripStops = rvTripStops;
    this.tilDropoff = tilDropoff;
    this.tilPickup = tilPickup;
    this.tilPlacePreset = tilPlacePreset;
    this.toggleTripKind = toggleTripKind;
    this.tvAddressSuggestionsTitle = tvAddressSuggestionsTitle;
    this.tvMapPickHint = tvMapPickHint;
    this.tvRouteStatus = tvRouteStatus;
  }

  /**
   * Returns the same LinearLayout that bind received on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and attachToParent false, so the root gets no layout parameters from
   * a parent container.
   */
  @NonNull
  public static FragmentBookingRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent is passed only so it can supply layout
    // parameters, and the view is added by hand below when asked. A true attachToParent therefore
    // needs a non-null parent, otherwise addView is called on null.
    View root = inflater.inflate(R.layout.fragment_booking_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required view is missing the exception is thrown with
    // the root already added to the parent.
    return bind(root);
  }

  /**
   * Finds each required view among the descendants of rootView with
   * ViewBindings.findChildViewById, checks it for null and, only when all are present, builds the
   * holder.
   */
  @NonNull
  public static FragmentBookingRouteBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the ID whose
    // lookup failed, for the error message.
    int id;
    // Any failed lookup breaks out of this block and skips the return, landing on the throw below.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss: if both btnAddStop and
      // tvRouteStatus were absent, only btnAddStop would be reported, because the block exits at
      // the second lookup and never reaches the last.
      id = R.id.actPlacePreset;
      AutoCompleteTextView actPlacePreset = ViewBindings.findChildViewById(rootView, id);
      if (actPlacePreset == null) {
        break missingId;
      }

      id = R.id.btnAddStop;
      MaterialButton btnAddStop = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStop == null) {
        break missingId;
      }

      id = R.id.btnEmergencyContacts;
      MaterialButton btnEmergencyContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnEmergencyContacts == null) {
        break missingId;
      }

      id = R.id.btnKindFreight;
      MaterialButton btnKindFreight = ViewBindings.findChildViewById(rootView, id);
      if (btnKindFreight == null) {
        break missingId;
      }

      id = R.id.btnKindRide;
      MaterialButton btnKindRide = ViewBindings.findChildViewById(rootView, id);
      if (btnKindRide == null) {
        break missingId;
      }

      id = R.id.btnMyLocation;
      MaterialButton btnMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnMyLocation == null) {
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

      id = R.id.btnWizardBack;
      MaterialButton btnWizardBack = ViewBindings.findChildViewById(rootView, id);
      if (btnWizardBack == null) {
        break missingId;
      }

      id = R.id.etDropoffAddress;
      TextInputEditText etDropoffAddress = ViewBindings.findChildViewById(rootView, id);
      if (etDropoffAddress == null) {
        break missingId;
      }

      id = R.id.etPickupAddress;
      TextInputEditText etPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (etPickupAddress == null) {
        break missingId;
      }

      id = R.id.quickPlacesRow;
      LinearLayout quickPlacesRow = ViewBindings.findChildViewById(rootView, id);
      if (quickPlacesRow == null) {
        break missingId;
      }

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

      id = R.id.rvTripStops;
      RecyclerView rvTripStops = ViewBindings.findChildViewById(rootView, id);
      if (rvTripStops == null) {
        break missingId;
      }

      id = R.id.tilDropoff;
      TextInputLayout tilDropoff = ViewBindings.findChildViewById(rootView, id);
      if (tilDropoff == null) {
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

      id = R.id.tvMapPickHint;
      TextView tvMapPickHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMapPickHint == null) {
        break missingId;
      }

      id = R.id.tvRouteStatus;
      TextView tvRouteStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteStatus == null) {
        break missingId;
      }

      // The cast assumes the root of the layout is a LinearLayout; a root of another type fails
      // here with a ClassCastException rather than the missing-view error.
      return new FragmentBookingRouteBinding((LinearLayout) rootView, actPlacePreset, btnAddStop,
          btnEmergencyContacts, btnKindFreight, btnKindRide, btnMyLocation, btnPickDropoff,
          btnPickPickup, btnQuickHome, btnQuickWork, btnRouteContinue, btnSaveAsHome,
          btnSaveAsWork, btnWizardBack, etDropoffAddress, etPickupAddress, quickPlacesRow,
          rvAddressSuggestions, rvSavedPlaces, rvTripStops, tilDropoff, tilPickup, tilPlacePreset,
          toggleTripKind, tvAddressSuggestionsTitle, tvMapPickHint, tvRouteStatus);
    }
    // Turns the numeric ID into its full resource name so the message names the view instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as an unchecked NullPointerException carrying that name, so callers
    // need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the driver screen layout so activity code can reach them
 * without repeated id lookups. A caller gets an instance from one of the inflate overloads, which
 * inflate R.layout.activity_driver and pass the root to bind, or calls bind directly on a view
 * tree that is already inflated. bind resolves each required view by its R.id, wraps the included
 * offer overlay in its own binding, and only then runs the private constructor, which stores each
 * reference in a final field. Because every field is final and set once, a binding stays tied to
 * the tree it was built from, and a newly inflated tree needs a new binding.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;
import com.cytadex.androidapp.map.CytadexMapView;

/**
 * Implements ViewBinding: getRoot exposes the CoordinatorLayout at the top of the tree, and each
 * public field refers to a view that bind found beneath that root by its id.
 */
public final class ActivityDriverBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its static type is CoordinatorLayout because
   * bind casts the root to that class before construction.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout accountSuspendedBanner;

  @NonNull
  public final LinearLayout actionSos;

  @NonNull
  public final LinearLayout activeTripSection;

  @NonNull
  public final MaterialCardView bottomSheet;

  @NonNull
  public final MaterialButton btnAcceptTrip;

  @NonNull
  public final MaterialButton btnCancelTrip;

  @NonNull
  public final ImageButton btnChat;

  @NonNull
  public final MaterialButton btnContactSupport;

  @NonNull
  public final MaterialButton btnCounterOffer;

  @NonNull
  public final ImageButton btnDriverEarnings;

  @NonNull
  public final ImageButton btnDriverHistory;

  @NonNull
  public final ImageButton btnDriverScheduled;

  @NonNull
  public final MaterialButton btnLoadRequests;

  @NonNull
  public final ImageButton btnLogout;

  @NonNull
  public final ImageButton btnNavigate;

  @NonNull
  public final MaterialButton btnSendChat;

  @NonNull
  public final ImageButton btnSos;

  @NonNull
  public final MaterialButton btnTripAction;

  @NonNull
  public final LinearLayout cashCollectBanner;

  @NonNull
  public final LinearLayout chatSection;

  /**
   * Typed as a plain View, so only View methods are available on it without a further cast.
   */
  @NonNull
  public final View connectionDot;

  /**
   * Not a view but the binding of the included overlay layout, built from the view that carries
   * R.id.driverOfferOverlay here; the overlay's own views are reached through this object.
   */
  @NonNull
  public final IncludeDriverOfferOverlayBinding driverOfferOverlay;

  @NonNull
  public final LinearLayout driverSheetContent;

  @NonNull
  public final TextInputEditText etCounterFare;

  @NonNull
  public final TextInputEditText etDriverChat;

  /**
   * Uses the app's own CytadexMapView class, so the lookup in bind assigns the found view to that
   * type, and a view of another class under this id fails that assignment with ClassCastException.
   */
  @NonNull
  public final CytadexMapView mapView;

  @NonNull
  public final LinearLayout negotiationSection;

  @NonNull
  public final MaterialCardView requestsPanel;

  @NonNull
  public final RecyclerView rvDriverChat;

  @NonNull
  public final RecyclerView rvDriverDemand;

  @NonNull
  public final RecyclerView rvDriverTrips;

  @NonNull
  public final SwitchMaterial switchAutoAccept;

  @NonNull
  public final SwitchMaterial switchAvailable;

  @NonNull
  public final TextInputLayout tilCounterFare;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvActiveDropoff;

  @NonNull
  public final TextView tvActivePassenger;

  @NonNull
  public final TextView tvActivePickup;

  @NonNull
  public final TextView tvActiveTrip;

  @NonNull
  public final TextView tvActiveTripMeta;

  @NonNull
  public final TextView tvCashCollectBannerAmount;

  @NonNull
  public final TextView tvDriverDemandEmpty;

  @NonNull
  public final TextView tvDriverEarnings;

  @NonNull
  public final TextView tvDriverEarningsMeta;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvDriverStats;

  @NonNull
  public final TextView tvDriverTrips;

  @NonNull
  public final TextView tvGpsStatus;

  @NonNull
  public final TextView tvSocketStatus;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSuspendedMessage;

  @NonNull
  public final TextView tvSuspendedTitle;

  @NonNull
  public final TextView tvUser;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself does no checks and only copies references into the final fields.
   */
  private ActivityDriverBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout accountSuspendedBanner, @NonNull LinearLayout actionSos,
      @NonNull LinearLayout activeTripSection, @NonNull MaterialCardView bottomSheet,
      @NonNull MaterialButton btnAcceptTrip, @NonNull MaterialButton btnCancelTrip,
      @NonNull ImageButton btnChat, @NonNull MaterialButton btnContactSupport,
      @NonNull MaterialButton btnCounterOffer, @NonNull ImageButton btnDriverEarnings,
      @NonNull ImageButton btnDriverHistory, @NonNull ImageButton btnDriverScheduled,
      @NonNull MaterialButton btnLoadRequests, @NonNull ImageButton btnLogout,
      @NonNull ImageButton btnNavigate, @NonNull MaterialButton btnSendChat,
      @NonNull ImageButton btnSos, @NonNull MaterialButton btnTripAction,
      @NonNull LinearLayout cashCollectBanner, @NonNull LinearLayout chatSection,
      @NonNull View connectionDot, @NonNull IncludeDriverOfferOverlayBinding driverOfferOverlay,
      @NonNull LinearLayout driverSheetContent, @NonNull TextInputEditText etCounterFare,
      @NonNull TextInputEditText etDriverChat, @NonNull CytadexMapView mapView,
      @NonNull LinearLayout negotiationSection, @NonNull MaterialCardView requestsPanel,
      @NonNull RecyclerView rvDriverChat, @NonNull RecyclerView rvDriverDemand,
      @NonNull RecyclerView rvDriverTrips, @NonNull SwitchMaterial switchAutoAccept,
      @NonNull SwitchMaterial switchAvailable, @NonNull TextInputLayout tilCounterFare,
      @NonNull LinearLayout topBar, @NonNull TextView tvActiveDropoff,
      @NonNull TextView tvActivePassenger, @NonNull TextView tvActivePickup,
      @NonNull TextView tvActiveTrip, @NonNull TextView tvActiveTripMeta,
      @NonNull TextView tvCashCollectBannerAmount, @NonNull TextView tvDriverDemandEmpty,
      @NonNull TextView tvDriverEarnings, @NonNull TextView tvDriverEarningsMeta,
      @NonNull TextView tvDriverName, @NonNull TextView tvDriverStats,
      @NonNull TextView tvDriverTrips, @NonNull TextView tvGpsStatus,
      @NonNull TextView tvSocketStatus, @NonNull TextView tvStatus,
      @NonNull TextView tvSuspendedMessage, @NonNull TextView tvSuspendedTitle,
      @NonNull TextView tvUser) {
    // The order of these assignments has no effect; each field is written exactly once, and final
    // prevents any later reassignment.
    this.rootView = rootView;
    this.accountSuspendedBanner = accountSuspendedBanner;
    this.actionSos = actionSos;
    this.activeTripSection = activeTripSection;
    this.bottomSheet = bottomSheet;
    this.btnAcceptTrip = btnAcceptTrip;
    this.btnCancelTrip = btnCancelTrip;
    this.btnChat = btnChat;
    this.btnContactSupport = btnContactSupport;
    this.btnCounterOffer = btnCounterOffer;
    this.btnDriverEarnings = btnDriverEarnings;
    this.btnDriverHistory = btnDriverHistory;
    this.btnDriverScheduled = btnDriverScheduled;
    this.btnLoadRequests = btnLoadRequests;
    this.btnLogout = btnLogout;
    this.btnNavigate = btnNavigate;
    this.btnSendChat = btnSendChat;
    this.btnSos = btnSos;
    this.btnTripAction = btnTripAction;
    this.cashCollectBanner = cashCollectBanner;
    this.chatSection = chatSection;
    this.connectionDot = connectionDot;
    this.driverOfferOverlay = driverOfferOverlay;
    this.driverSheetContent = driverSheetContent;
    this.etCounterFare = etCounterFare;
    this.etDriverChat = etDriverChat;
    this.mapView = mapView;
    this.negotiationSection = negotiationSection;
    this.requestsPanel = requestsPanel;
    this.rvDriverChat = rvDriverChat;
    this.rvDriverDemand = rvDriverDemand;
    this.rvDriverTrips = rvDriverTrips;
    this.switchAutoAccept = switchAutoAccept;
    this.switchAvailable = switchAvailable;
    this.tilCounterFare = tilCounterFare;
    this.topBar = topBar;
    this.tvActiveDropoff = tvActiveDropoff;
    this.tvActivePassenger = tvActivePassenger;
    this.tvActivePickup = tvActivePickup;
    this.tvActiveTrip = tvActiveTrip;
    this.tvActiveTripMeta = tvActiveTripMeta;
    this.tvCashCollectBannerAmount = tvCashCollectBannerAmount;
    this.tvDriverDemandEmpty = tvDriverDemandEmpty;
    this.tvDriverEarnings = tvDriverEarnings;
    this.tvDriverEarningsMeta = tvDriverEarningsMeta;
    this.tvDriverName = tvDriverName;
    this.tvDriverStats = tvDriverStats;
    this.tvDriverTrips = tvDriverTrips;
    this.tvGpsStatus = tvGpsStatus;
    this.tvSocketStatus = tvSocketStatus;
    this.tvStatus = tvStatus;
    this.tvSuspendedMessage = tvSuspendedMessage;
    this.tvSuspendedTitle = tvSuspendedTitle;
    this.tvUser = tvUser;
  }

  /**
   * Returns the same instance on every call: the view bind received, narrowed to
   * CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the returned
   * root carries none until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the addView branch of the three-argument overload is
    // never taken from here.
    return inflate(inflater, null, false);
  }

  /**
   * The steps run in the order inflate, optional addView, then bind, so bind always works on the
   * complete inflated tree whether or not it has been attached.
   */
  @NonNull
  public static ActivityDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while a non-null parent still lets
    // it build layout params of the parent's type from the layout's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_driver, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching first does not change which views are found, since every lookup in bind starts
    // from this root and searches downward.
    return bind(root);
  }

  /**
   * Builds a binding for an existing view tree and returns only when every required id resolves;
   * otherwise it throws, so a returned binding never holds a null field. rootView must be a
   * CoordinatorLayout, or the cast just before construction throws ClassCastException.
   */
  @NonNull
  public static ActivityDriverBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block is the single exit for failed lookups: any break leaves it with id still
    // holding the id that failed, while the success path returns from inside and never reaches the
    // code after the block.
    missingId: {
      // id is reassigned before each lookup so that after a break it names the view just searched
      // for. For example, if both btnSos and tvStatus are absent, the btnSos check runs first and
      // breaks out, so only btnSos is reported.
      id = R.id.accountSuspendedBanner;
      // The declared type of the local fixes the type the generic lookup returns; a view under
      // this id that is not a LinearLayout causes a ClassCastException here instead of a null and
      // a break.
      LinearLayout accountSuspendedBanner = ViewBindings.findChildViewById(rootView, id);
      if (accountSuspendedBanner == null) {
        break missingId;
      }

      id = R.id.actionSos;
      LinearLayout actionSos = ViewBindings.findChildViewById(rootView, id);
      if (actionSos == null) {
        break missingId;
      }

      id = R.id.activeTripSection;
      LinearLayout activeTripSection = ViewBindings.findChildViewById(rootView, id);
      if (activeTripSection == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      MaterialCardView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.btnAcceptTrip;
      MaterialButton btnAcceptTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptTrip == null) {
        break missingId;
      }

      id = R.id.btnCancelTrip;
      MaterialButton btnCancelTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTrip == null) {
        break missingId;
      }

      id = R.id.btnChat;
      ImageButton btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnContactSupport;
      MaterialButton btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.btnCounterOffer;
      MaterialButton btnCounterOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnCounterOffer == null) {
        break missingId;
      }

      id = R.id.btnDriverEarnings;
      ImageButton btnDriverEarnings = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverEarnings == null) {
        break missingId;
      }

      id = R.id.btnDriverHistory;
      ImageButton btnDriverHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverHistory == null) {
        break missingId;
      }

      id = R.id.btnDriverScheduled;
      ImageButton btnDriverScheduled = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverScheduled == null) {
        break missingId;
      }

      id = R.id.btnLoadRequests;
      MaterialButton btnLoadRequests = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadRequests == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      ImageButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnNavigate;
      ImageButton btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.btnSendChat;
      MaterialButton btnSendChat = ViewBindings.findChildViewById(rootView, id);
      if (btnSendChat == null) {
        break missingId;
      }

      id = R.id.btnSos;
      ImageButton btnSos = ViewBindings.findChildViewById(rootView, id);
      if (btnSos == null) {
        break missingId;
      }

      id = R.id.btnTripAction;
      MaterialButton btnTripAction = ViewBindings.findChildViewById(rootView, id);
      if (btnTripAction == null) {
        break missingId;
      }

      id = R.id.cashCollectBanner;
      LinearLayout cashCollectBanner = ViewBindings.findChildViewById(rootView, id);
      if (cashCollectBanner == null) {
        break missingId;
      }

      id = R.id.chatSection;
      LinearLayout chatSection = ViewBindings.findChildViewById(rootView, id);
      if (chatSection == null) {
        break missingId;
      }

      id = R.id.connectionDot;
      View connectionDot = ViewBindings.findChildViewById(rootView, id);
      if (connectionDot == null) {
        break missingId;
      }

      id = R.id.driverOfferOverlay;
      // Fetched as a plain View because it is the root of an included layout and is only handed on
      // to that layout's own binding.
      View driverOfferOverlay = ViewBindings.findChildViewById(rootView, id);
      if (driverOfferOverlay == null) {
        break missingId;
      }
      // Delegates to the overlay binding's bind on the found view; whatever that call checks or
      // throws for the overlay's views happens before the remaining lookups of this layout run.
      IncludeDriverOfferOverlayBinding binding_driverOfferOverlay = IncludeDriverOfferOverlayBinding.bind(driverOfferOverlay);

      id = R.id.driverSheetContent;
      LinearLayout driverSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (driverSheetContent == null) {
        break missingId;
      }

      id = R.id.etCounterFare;
      TextInputEditText etCounterFare = ViewBindings.findChildViewById(rootView, id);
      if (etCounterFare == null) {
        break missingId;
      }

      id = R.id.etDriverChat;
      TextInputEditText etDriverChat = ViewBindings.findChildViewById(rootView, id);
      if (etDriverChat == null) {
        break missingId;
      }

      id = R.id.mapView;
      CytadexMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.negotiationSection;
      LinearLayout negotiationSection = ViewBindings.findChildViewById(rootView, id);
      if (negotiationSection == null) {
        break missingId;
      }

      id = R.id.requestsPanel;
      MaterialCardView requestsPanel = ViewBindings.findChildViewById(rootView, id);
      if (requestsPanel == null) {
        break missingId;
      }

      id = R.id.rvDriverChat;
      RecyclerView rvDriverChat = ViewBindings.findChildViewById(rootView, id);
      if (rvDriverChat == null) {
        break missingId;
      }

      id = R.id.rvDriverDemand;
      RecyclerView rvDriverDemand = ViewBindings.findChildViewById(rootView, id);
      if (rvDriverDemand == null) {
        break missingId;
      }

      id = R.id.rvDriverTrips;
      RecyclerView rvDriverTrips = ViewBindings.findChildViewById(rootView, id);
      if (rvDriverTrips == null) {
        break missingId;
      }

      id = R.id.switchAutoAccept;
      SwitchMaterial switchAutoAccept = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoAccept == null) {
        break missingId;
      }

      id = R.id.switchAvailable;
      SwitchMaterial switchAvailable = ViewBindings.findChildViewById(rootView, id);
      if (switchAvailable == null) {
        break missingId;
      }

      id = R.id.tilCounterFare;
      TextInputLayout tilCounterFare = ViewBindings.findChildViewById(rootView, id);
      if (tilCounterFare == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvActiveDropoff;
      TextView tvActiveDropoff = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveDropoff == null) {
        break missingId;
      }

      id = R.id.tvActivePassenger;
      TextView tvActivePassenger = ViewBindings.findChildViewById(rootView, id);
      if (tvActivePassenger == null) {
        break missingId;
      }

      id = R.id.tvActivePickup;
      TextView tvActivePickup = ViewBindings.findChildViewById(rootView, id);
      if (tvActivePickup == null) {
        break missingId;
      }

      id = R.id.tvActiveTrip;
      TextView tvActiveTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveTrip == null) {
        break missingId;
      }

      id = R.id.tvActiveTripMeta;
      TextView tvActiveTripMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveTripMeta == null) {
        break missingId;
      }

      id = R.id.tvCashCollectBannerAmount;
      TextView tvCashCollectBannerAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCashCollectBannerAmount == null) {
        break missingId;
      }

      id = R.id.tvDriverDemandEmpty;
      TextView tvDriverDemandEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverDemandEmpty == null) {
        break missingId;
      }

      id = R.id.tvDriverEarnings;
      TextView tvDriverEarnings = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverEarnings == null) {
        break missingId;
      }

      id = R.id.tvDriverEarningsMeta;
      TextView tvDriverEarningsMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverEarningsMeta == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tvDriverStats;
      TextView tvDriverStats = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverStats == null) {
        break missingId;
      }

      id = R.id.tvDriverTrips;
      TextView tvDriverTrips = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverTrips == null) {
        break missingId;
      }

      id = R.id.tvGpsStatus;
      TextView tvGpsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGpsStatus == null) {
        break missingId;
      }

      id = R.id.tvSocketStatus;
      TextView tvSocketStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSocketStatus == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvSuspendedMessage;
      TextView tvSuspendedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSuspendedMessage == null) {
        break missingId;
      }

      id = R.id.tvSuspendedTitle;
      TextView tvSuspendedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuspendedTitle == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means no check broke out of the block.
      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // The cast is the only type check on the root itself. The arguments follow the constructor's
      // parameter order, which matches the order of the lookups above.
      return new ActivityDriverBinding((CoordinatorLayout) rootView, accountSuspendedBanner,
          actionSos, activeTripSection, bottomSheet, btnAcceptTrip, btnCancelTrip, btnChat,
          btnContactSupport, btnCounterOffer, btnDriverEarnings, btnDriverHistory, btnDriverScheduled,
          btnLoadRequests, btnLogout, btnNavigate, btnSendChat, btnSos, btnTripAction,
          cashCollectBanner, chatSection, connectionDot, binding_driverOfferOverlay, driverSheetContent,
          etCounterFare, etDriverChat, mapView, negotiationSection, requestsPanel, rvDriverChat,
          rvDriverDemand, rvDriverTrips, switchAutoAccept, switchAvailable, tilCounterFare, topBar,
          tvActiveDropoff, tvActivePassenger, tvActivePickup, tvActiveTrip, tvActiveTripMeta,
          tvCashCollectBannerAmount, tvDriverDemandEmpty, tvDriverEarnings, tvDriverEarningsMeta,
          tvDriverName, tvDriverStats, tvDriverTrips, tvGpsStatus, tvSocketStatus, tvStatus,
          tvSuspendedMessage, tvSuspendedTitle, tvUser);
    }
    // Runs only after a break. getResourceName turns the numeric id back into a readable name of
    // the form package:type/entry, for example com.cytadex.androidapp:id/tvUser when the tvUser
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException instead of returning null, so a layout that loses or
    // renames a required id fails at bind time with that id's name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives the passenger screen's views typed fields so callers need no lookups by id. Either inflate
 * overload loads the layout and passes its root to bind. bind finds each required view by id in a
 * fixed order and wraps the three nested panels in their own binding objects. Only then does it
 * call the private constructor, so an instance exists only when every view was found. If a lookup
 * fails, bind stops at that view and throws, naming its resource. Apart from these references the
 * object keeps no state.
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
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.cytadex.androidapp.R;
import com.cytadex.androidapp.map.CytadexMapView;

/** View binding for the passenger screen layout, including the nested legacy panel bindings. */
public final class ActivityPassengerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the inflated root to CoordinatorLayout, so a layout
   * whose root has another type fails there with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Fields, constructor parameters and bind's lookups all follow the same alphabetical order of id
   * names; adding a view means adding it in each of those places and in the constructor call at
   * the end of bind.
   */
  @NonNull
  public final LinearLayout accountSuspendedBanner;

  @NonNull
  public final LinearProgressIndicator bookingProgress;

  @NonNull
  public final NestedScrollView bookingScroll;

  @NonNull
  public final MaterialCardView bottomSheet;

  @NonNull
  public final LinearLayout bottomSheetContent;

  @NonNull
  public final MaterialButton btnContactSupport;

  @NonNull
  public final ImageButton btnMoreMenu;

  @NonNull
  public final ImageButton btnProfile;

  @NonNull
  public final MaterialButton btnRefreshTripStatus;

  @NonNull
  public final ImageButton btnTripHistory;

  @NonNull
  public final ImageButton btnWizardBack;

  /**
   * Held as a plain View, so any view class placed under this id is accepted.
   */
  @NonNull
  public final View connectionDot;

  /**
   * A nested binding rather than a view: bind passes the included panel's root to
   * LegacyActiveTripPanelBinding.bind, and the panel's children are then reached through that
   * object's fields.
   */
  @NonNull
  public final LegacyActiveTripPanelBinding legacyActiveTripPanel;

  /**
   * Built the same way as the panel above, from the view found under the legacyBookingWizard id.
   */
  @NonNull
  public final LegacyBookingWizardBinding legacyBookingWizard;

  /**
   * Built the same way again, from the view found under the legacyPostTripPanel id.
   */
  @NonNull
  public final LegacyPostTripPanelBinding legacyPostTripPanel;

  /**
   * The lookup's generic result is assigned to the app's own map view type, so a view of another
   * class under this id makes bind fail with ClassCastException rather than return a binding.
   */
  @NonNull
  public final CytadexMapView mapView;

  @NonNull
  public final FragmentContainerView passengerFlowContainer;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView tvOfflineBanner;

  @NonNull
  public final TextView tvSocketStatus;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStepIndicator;

  @NonNull
  public final TextView tvStepSubtitle;

  @NonNull
  public final TextView tvStepTitle;

  @NonNull
  public final TextView tvSuspendedMessage;

  @NonNull
  public final TextView tvSuspendedTitle;

  @NonNull
  public final TextView tvUser;

  @NonNull
  public final LinearLayout wizardHeader;

  /**
   * Private, so only bind creates instances, and only after all lookups have succeeded; it stores
   * the references as given and checks nothing itself.
   */
  private ActivityPassengerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout accountSuspendedBanner, @NonNull LinearProgressIndicator bookingProgress,
      @NonNull NestedScrollView bookingScroll, @NonNull MaterialCardView bottomSheet,
      @NonNull LinearLayout bottomSheetContent, @NonNull MaterialButton btnContactSupport,
      @NonNull ImageButton btnMoreMenu, @NonNull ImageButton btnProfile,
      @NonNull MaterialButton btnRefreshTripStatus, @NonNull ImageButton btnTripHistory,
      @NonNull ImageButton btnWizardBack, @NonNull View connectionDot,
      @NonNull LegacyActiveTripPanelBinding legacyActiveTripPanel,
      @NonNull LegacyBookingWizardBinding legacyBookingWizard,
      @NonNull LegacyPostTripPanelBinding legacyPostTripPanel, @NonNull CytadexMapView mapView,
      @NonNull FragmentContainerView passengerFlowContainer, @NonNull LinearLayout topBar,
      @NonNull TextView tvOfflineBanner, @NonNull TextView tvSocketStatus,
      @NonNull TextView tvStatus, @NonNull TextView tvStepIndicator,
      @NonNull TextView tvStepSubtitle, @NonNull TextView tvStepTitle,
      @NonNull TextView tvSuspendedMessage, @NonNull TextView tvSuspendedTitle,
      @NonNull TextView tvUser, @NonNull LinearLayout wizardHeader) {
    this.rootView = rootView;
    this.accountSuspendedBanner = accountSuspendedBanner;
    this.bookingProgress = bookingProgress;
    this.bookingScroll = bookingScroll;
    this.bottomSheet = bottomSheet;
    this.bottomSheetContent = bottomSheetContent;
    this.btnContactSupport = btnContactSupport;
    this.btnMoreMenu = btnMoreMenu;
    this.btnProfile = btnProfile;
    this.btnRefreshTripStatus = btnRefreshTripStatus;
    this.btnTripHistory = btnTripHistory;
    this.btnWizardBack = btnWizardBack;
    this.connectionDot = connectionDot;
    this.legacyActiveTripPanel = legacyActiveTripPanel;
    this.legacyBookingWizard = legacyBookingWizard;
    this.legacyPostTripPanel = legacyPostTripPanel;
    this.mapView = mapView;
    this.passengerFlowContainer = passengerFlowContainer;
    this.topBar = topBar;
    this.tvOfflineBanner = tvOfflineBanner;
    this.tvSocketStatus = tvSocketStatus;
    this.tvStatus = tvStatus;
    this.tvStepIndicator = tvStepIndicator;
    this.tvStepSubtitle = tvStepSubtitle;
    this.tvStepTitle = tvStepTitle;
    this.tvSuspendedMessage = tvSuspendedMessage;
    this.tvSuspendedTitle = tvSuspendedTitle;
    this.tvUser = tvUser;
    this.wizardHeader = wizardHeader;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root that bind received, narrowed to CoordinatorLayout as a covariant
    // return of the ViewBinding method.
    return rootView;
  }

  @NonNull
  public static ActivityPassengerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent and no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, because parent.addView is then
   * called on it.
   */
  @NonNull
  public static ActivityPassengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that suit it, but attachToRoot
    // stays false so inflate returns the layout's own root rather than the parent; attaching is
    // done by addView below.
    View root = inflater.inflate(R.layout.activity_passenger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, the root has already been added to the parent when attachToParent was
    // true.
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only on one produced by inflate;
   * rootView must be that layout's root.
   */
  @NonNull
  public static ActivityPassengerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: each null lookup breaks out past the return, so control reaches the throw
    // below with id still holding the failed view's id. Example: if tvStatus is absent, every
    // earlier lookup succeeds, id is R.id.tvStatus, and the message names that resource.
    missingId: {
      // Lookups stop at the first missing view, so only one id is reported even when several are
      // absent.
      id = R.id.accountSuspendedBanner;
      LinearLayout accountSuspendedBanner = ViewBindings.findChildViewById(rootView, id);
      if (accountSuspendedBanner == null) {
        break missingId;
      }

      id = R.id.bookingProgress;
      LinearProgressIndicator bookingProgress = ViewBindings.findChildViewById(rootView, id);
      if (bookingProgress == null) {
        break missingId;
      }

      id = R.id.bookingScroll;
      NestedScrollView bookingScroll = ViewBindings.findChildViewById(rootView, id);
      if (bookingScroll == null) {
        break missingId;
      }

      id = R.id.bottomSheet;
      MaterialCardView bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottomSheetContent;
      LinearLayout bottomSheetContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContent == null) {
        break missingId;
      }

      id = R.id.btnContactSupport;
      MaterialButton btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.btnMoreMenu;
      ImageButton btnMoreMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreMenu == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      ImageButton btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btnRefreshTripStatus;
      MaterialButton btnRefreshTripStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshTripStatus == null) {
        break missingId;
      }

      id = R.id.btnTripHistory;
      ImageButton btnTripHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnTripHistory == null) {
        break missingId;
      }

      id = R.id.btnWizardBack;
      ImageButton btnWizardBack = ViewBindings.findChildViewById(rootView, id);
      if (btnWizardBack == null) {
        break missingId;
      }

      id = R.id.connectionDot;
      View connectionDot = ViewBindings.findChildViewById(rootView, id);
      if (connectionDot == null) {
        break missingId;
      }

      id = R.id.legacyActiveTripPanel;
      View legacyActiveTripPanel = ViewBindings.findChildViewById(rootView, id);
      if (legacyActiveTripPanel == null) {
        break missingId;
      }
      // Runs right after the null check, so the nested bind never receives null, and any exception
      // it throws leaves this method before the later lookups run.
      LegacyActiveTripPanelBinding binding_legacyActiveTripPanel = LegacyActiveTripPanelBinding.bind(legacyActiveTripPanel);

      id = R.id.legacyBookingWizard;
      View legacyBookingWizard = ViewBindings.findChildViewById(rootView, id);
      if (legacyBookingWizard == null) {
        break missingId;
      }
      // Same pattern: the nested binding is built before the lookups that follow.
      LegacyBookingWizardBinding binding_legacyBookingWizard = LegacyBookingWizardBinding.bind(legacyBookingWizard);

      id = R.id.legacyPostTripPanel;
      View legacyPostTripPanel = ViewBindings.findChildViewById(rootView, id);
      if (legacyPostTripPanel == null) {
        break missingId;
      }
      // Same pattern for the third nested panel.
      LegacyPostTripPanelBinding binding_legacyPostTripPanel = LegacyPostTripPanelBinding.bind(legacyPostTripPanel);

      id = R.id.mapView;
      CytadexMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.passengerFlowContainer;
      FragmentContainerView passengerFlowContainer = ViewBindings.findChildViewById(rootView, id);
      if (passengerFlowContainer == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvOfflineBanner;
      TextView tvOfflineBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineBanner == null) {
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

      id = R.id.tvStepIndicator;
      TextView tvStepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvStepIndicator == null) {
        break missingId;
      }

      id = R.id.tvStepSubtitle;
      TextView tvStepSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepSubtitle == null) {
        break missingId;
      }

      id = R.id.tvStepTitle;
      TextView tvStepTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle == null) {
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

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = R.id.wizardHeader;
      LinearLayout wizardHeader = ViewBindings.findChildViewById(rootView, id);
      if (wizardHeader == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which upholds the @NonNull fields.
      // Arguments are positional and many share the TextView type, so a misordered argument still
      // compiles but binds the wrong view to a field.
      return new ActivityPassengerBinding((CoordinatorLayout) rootView, accountSuspendedBanner,
          bookingProgress, bookingScroll, bottomSheet, bottomSheetContent, btnContactSupport,
          btnMoreMenu, btnProfile, btnRefreshTripStatus, btnTripHistory, btnWizardBack,
          connectionDot, binding_legacyActiveTripPanel, binding_legacyBookingWizard,
          binding_legacyPostTripPanel, mapView, passengerFlowContainer, topBar, tvOfflineBanner,
          tvSocketStatus, tvStatus, tvStepIndicator, tvStepSubtitle, tvStepTitle,
          tvSuspendedMessage, tvSuspendedTitle, tvUser, wizardHeader);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with that resource name appended to the
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

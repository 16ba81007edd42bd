/*
 * Keeps a direct reference to each of the 27 views the booking-details layout must contain,
 * including three LinearLayout panels, a RecyclerView, two switches of different Material classes
 * and two pairs of schedule buttons. The inflate overloads build the tree from
 * R.layout.fragment_booking_details and hand its root to bind. bind looks up every id in a fixed
 * order and throws NullPointerException naming the first absent one. Only a full set of found
 * views reaches the private constructor, so each field of a returned binding is non-null and stays
 * fixed for the binding's lifetime.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

public final class FragmentBookingDetailsBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed LinearLayout because bind casts to it; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDetailsContinue;

  @NonNull
  public final MaterialButton btnFetchQuotes;

  @NonNull
  public final MaterialButton btnPayCard;

  @NonNull
  public final MaterialButton btnPayCash;

  /**
   * btnRideScheduleDate/Time and btnScheduleDate/Time are two separate pairs with distinct ids,
   * and bind requires all four, so the layout must define both pairs.
   */
  @NonNull
  public final MaterialButton btnRideScheduleDate;

  @NonNull
  public final MaterialButton btnRideScheduleTime;

  @NonNull
  public final MaterialButton btnScheduleDate;

  @NonNull
  public final MaterialButton btnScheduleTime;

  @NonNull
  public final MaterialButton btnWizardBack;

  @NonNull
  public final TextInputEditText etCargoDescription;

  @NonNull
  public final TextInputEditText etCouponCode;

  @NonNull
  public final TextInputEditText etOfferedFare;

  /**
   * Bound as plain LinearLayout containers. The views inside them are looked up from rootView
   * directly, not through a panel, so moving a child between panels needs no change here.
   */
  @NonNull
  public final LinearLayout freightPanel;

  @NonNull
  public final LinearLayout rideDetailsPanel;

  @NonNull
  public final LinearLayout rideSchedulePanel;

  /**
   * Only the RecyclerView itself is bound; the views of its items come from its adapter and have
   * no fields here.
   */
  @NonNull
  public final RecyclerView rvServiceTypes;

  @NonNull
  public final SwitchMaterial switchNegotiation;

  @NonNull
  public final MaterialSwitch switchScheduleRide;

  @NonNull
  public final TextInputLayout tilCargoDescription;

  @NonNull
  public final TextInputLayout tilCouponCode;

  @NonNull
  public final TextInputLayout tilOfferedFare;

  @NonNull
  public final MaterialButtonToggleGroup togglePaymentMethod;

  @NonNull
  public final TextView tvDetailsStatus;

  @NonNull
  public final TextView tvPriceBreakdown;

  @NonNull
  public final TextView tvQuote;

  @NonNull
  public final TextView tvRideScheduleSummary;

  @NonNull
  public final TextView tvScheduleSummary;

  /**
   * Private, so bind is its only caller and each argument has already been checked non-null.
   * Parameter order matches the alphabetical field order, and a new view needs a field, a
   * parameter, a lookup and an argument at the same position.
   */
  private FragmentBookingDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDetailsContinue, @NonNull MaterialButton btnFetchQuotes,
      @NonNull MaterialButton btnPayCard, @NonNull MaterialButton btnPayCash,
      @NonNull MaterialButton btnRideScheduleDate, @NonNull MaterialButton btnRideScheduleTime,
      @NonNull MaterialButton btnScheduleDate, @NonNull MaterialButton btnScheduleTime,
      @NonNull MaterialButton btnWizardBack, @NonNull TextInputEditText etCargoDescription,
      @NonNull TextInputEditText etCouponCode, @NonNull TextInputEditText etOfferedFare,
      @NonNull LinearLayout freightPanel, @NonNull LinearLayout rideDetailsPanel,
      @NonNull LinearLayout rideSchedulePanel, @NonNull RecyclerView rvServiceTypes,
      @NonNull SwitchMaterial switchNegotiation, @NonNull MaterialSwitch switchScheduleRide,
      @NonNull TextInputLayout tilCargoDescription, @NonNull TextInputLayout tilCouponCode,
      @NonNull TextInputLayout tilOfferedFare,
      @NonNull MaterialButtonToggleGroup togglePaymentMethod, @NonNull TextView tvDetailsStatus,
      @NonNull TextView tvPriceBreakdown, @NonNull TextView tvQuote,
      @NonNull TextView tvRideScheduleSummary, @NonNull TextView tvScheduleSummary) {
    this.rootView = rootView;
    this.btnDetailsContinue = btnDetailsContinue;
    this.btnFetchQuotes = btnFetchQuotes;
    this.btnPayCard = btnPayCard;
    this.btnPayCash = btnPayCash;
    this.btnRideScheduleDate = btnRideScheduleDate;
    this.btnRideScheduleTime = btnRideScheduleTime;
    this.btnScheduleDate = btnScheduleDate;
    this.btnScheduleTime = btnScheduleTime;
    this.btnWizardBack = btnWizardBack;
    this.etCargoDescription = etCargoDescription;
    this.etCouponCode = etCouponCode;
    this.etOfferedFare = etOfferedFare;
    this.freightPanel = freightPanel;
    this.rideDetailsPanel = rideDetailsPanel;
    this.rideSchedulePanel = rideSchedulePanel;
    this.rvServiceTypes = rvServiceTypes;
    this.switchNegotiation = switchNegotiation;
    this.switchScheduleRide = switchScheduleRide;
    this.tilCargoDescription = tilCargoDescription;
    this.tilCouponCode = tilCouponCode;
    this.tilOfferedFare = tilOfferedFare;
    this.togglePaymentMethod = togglePaymentMethod;
    this.tvDetailsStatus = tvDetailsStatus;
    this.tvPriceBreakdown = tvPriceBreakdown;
    this.tvQuote = tvQuote;
    this.tvRideScheduleSummary = tvRideScheduleSummary;
    this.tvScheduleSummary = tvScheduleSummary;
  }

  /**
   * Narrowed to LinearLayout from the View that ViewBinding declares, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root's layout_ attributes have nothing to be resolved against and are
   * dropped until the root is added to a container.
   */
  @NonNull
  public static FragmentBookingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false builds the root's layout params from the
    // parent while keeping the return value the inflated view, not the parent. Attachment, if
    // wanted, is done separately below.
    View root = inflater.inflate(R.layout.fragment_booking_details, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException, so
    // callers passing null must pass false.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws with the inflated tree already attached to
    // parent.
    return bind(root);
  }

  /**
   * Takes any tree whose root is a LinearLayout. The root cast comes last, after all 27 lookups,
   * so a tree with every id but a different root class fails with ClassCastException rather than
   * the missing-id error.
   */
  @NonNull
  public static FragmentBookingDetailsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btnDetailsContinue;
      // findChildViewById searches the children of rootView and everything below them, returning
      // null for an absent id. The result is cast to the declared local type at this assignment,
      // so a view of the wrong class throws ClassCastException instead of breaking out.
      MaterialButton btnDetailsContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailsContinue == null) {
        break missingId;
      }

      id = R.id.btnFetchQuotes;
      MaterialButton btnFetchQuotes = ViewBindings.findChildViewById(rootView, id);
      if (btnFetchQuotes == null) {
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

      id = R.id.btnWizardBack;
      MaterialButton btnWizardBack = ViewBindings.findChildViewById(rootView, id);
      if (btnWizardBack == null) {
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

      id = R.id.etOfferedFare;
      TextInputEditText etOfferedFare = ViewBindings.findChildViewById(rootView, id);
      if (etOfferedFare == null) {
        break missingId;
      }

      // Visibility plays no part in the lookup: a panel set to GONE is still found, while one
      // removed from the layout makes bind throw.
      id = R.id.freightPanel;
      LinearLayout freightPanel = ViewBindings.findChildViewById(rootView, id);
      if (freightPanel == null) {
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

      id = R.id.rvServiceTypes;
      RecyclerView rvServiceTypes = ViewBindings.findChildViewById(rootView, id);
      if (rvServiceTypes == null) {
        break missingId;
      }

      id = R.id.switchNegotiation;
      SwitchMaterial switchNegotiation = ViewBindings.findChildViewById(rootView, id);
      if (switchNegotiation == null) {
        break missingId;
      }

      // switchScheduleRide expects a MaterialSwitch, whereas switchNegotiation above expects a
      // SwitchMaterial. These are distinct classes, so swapping the two widgets in the layout
      // passes the null checks but fails the cast.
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

      id = R.id.tilCouponCode;
      TextInputLayout tilCouponCode = ViewBindings.findChildViewById(rootView, id);
      if (tilCouponCode == null) {
        break missingId;
      }

      id = R.id.tilOfferedFare;
      TextInputLayout tilOfferedFare = ViewBindings.findChildViewById(rootView, id);
      if (tilOfferedFare == null) {
        break missingId;
      }

      id = R.id.togglePaymentMethod;
      MaterialButtonToggleGroup togglePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (togglePaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvDetailsStatus;
      TextView tvDetailsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsStatus == null) {
        break missingId;
      }

      id = R.id.tvPriceBreakdown;
      TextView tvPriceBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceBreakdown == null) {
        break missingId;
      }

      // Only the earliest missing view is reported, since lookups stop at the first null. For
      // example, if both tvQuote and tvScheduleSummary are absent, id is R.id.tvQuote at the break
      // and the later lookups never run.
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

      // Last of the 27 lookups; getting past it means every required view exists.
      id = R.id.tvScheduleSummary;
      TextView tvScheduleSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleSummary == null) {
        break missingId;
      }

      // Arguments must line up with the constructor parameters by position. Several share a type,
      // such as the nine MaterialButtons, so a swap still compiles but binds the wrong view to a
      // field.
      return new FragmentBookingDetailsBinding((LinearLayout) rootView, btnDetailsContinue,
          btnFetchQuotes, btnPayCard, btnPayCash, btnRideScheduleDate, btnRideScheduleTime,
          btnScheduleDate, btnScheduleTime, btnWizardBack, etCargoDescription, etCouponCode,
          etOfferedFare, freightPanel, rideDetailsPanel, rideSchedulePanel, rvServiceTypes,
          switchNegotiation, switchScheduleRide, tilCargoDescription, tilCouponCode, tilOfferedFare,
          togglePaymentMethod, tvDetailsStatus, tvPriceBreakdown, tvQuote, tvRideScheduleSummary,
          tvScheduleSummary);
    }
    // getResourceName converts the numeric id to its package:type/entry name, so when tvQuote is
    // missing the message ends in id/tvQuote rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

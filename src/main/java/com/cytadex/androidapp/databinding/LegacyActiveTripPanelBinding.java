/*
 * Gives typed references to the views of the legacy_active_trip_panel layout, so callers skip
 * repeated id lookups and casts. Each inflate method builds the view tree and passes its root to
 * bind. bind can also be called directly on a tree inflated elsewhere. bind resolves 26 child ids
 * in a fixed order and hands the results to the private constructor. The root must be a
 * LinearLayout and every listed id must exist below it, otherwise bind throws and no instance is
 * created. An instance never changes after construction because every field is final.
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
import com.google.android.material.textfield.TextInputEditText;
import com.cytadex.androidapp.R;
import com.cytadex.androidapp.ui.DriverSearchAnimationView;
import com.cytadex.androidapp.ui.VenezuelaPlateView;

public final class LegacyActiveTripPanelBinding implements ViewBinding {
  /**
   * Backing value for getRoot; bind sets it to the same LinearLayout object it passes as
   * activeTripPanel.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by id: bind casts the root itself to fill this field, so this field and getRoot()
   * return one object, and changing its visibility or children affects the whole panel.
   */
  @NonNull
  public final LinearLayout activeTripPanel;

  @NonNull
  public final MaterialButton btnCallDriver;

  @NonNull
  public final MaterialButton btnChangeDestination;

  @NonNull
  public final MaterialButton btnContactSupport;

  @NonNull
  public final MaterialButton btnRetryTrip;

  @NonNull
  public final MaterialButton btnSavePlace;

  @NonNull
  public final MaterialButton btnSendChat;

  @NonNull
  public final MaterialButton btnShareTrip;

  @NonNull
  public final MaterialButton btnSos;

  @NonNull
  public final MaterialButton btnTripAction;

  @NonNull
  public final LinearLayout chatPanel;

  @NonNull
  public final LinearLayout driverActionsRow;

  @NonNull
  public final LinearLayout driverCard;

  @NonNull
  public final DriverSearchAnimationView driverSearchAnimation;

  @NonNull
  public final TextInputEditText etChatMessage;

  @NonNull
  public final RecyclerView rvChatMessages;

  @NonNull
  public final RecyclerView rvCounterOffers;

  @NonNull
  public final TextView tvActiveTrip;

  @NonNull
  public final TextView tvCounterOffersTitle;

  @NonNull
  public final TextView tvDriverCardName;

  /**
   * Unlike the other tv-prefixed fields this is typed as VenezuelaPlateView, so a view with this
   * id of any other class makes bind fail with a ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public final VenezuelaPlateView tvDriverCardPlate;

  @NonNull
  public final TextView tvDriverCardRating;

  @NonNull
  public final TextView tvDriverCardTrip;

  @NonNull
  public final TextView tvDriverCardVehicle;

  @NonNull
  public final TextView tvDriverEta;

  @NonNull
  public final TextView tvDriverInfo;

  @NonNull
  public final TextView tvSearchProgress;

  /**
   * Private, so bind is the only way to get an instance and every field comes from a lookup that
   * succeeded; the argument order must match the single call in bind.
   */
  private LegacyActiveTripPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activeTripPanel, @NonNull MaterialButton btnCallDriver,
      @NonNull MaterialButton btnChangeDestination, @NonNull MaterialButton btnContactSupport,
      @NonNull MaterialButton btnRetryTrip, @NonNull MaterialButton btnSavePlace,
      @NonNull MaterialButton btnSendChat, @NonNull MaterialButton btnShareTrip,
      @NonNull MaterialButton btnSos, @NonNull MaterialButton btnTripAction,
      @NonNull LinearLayout chatPanel, @NonNull LinearLayout driverActionsRow,
      @NonNull LinearLayout driverCard, @NonNull DriverSearchAnimationView driverSearchAnimation,
      @NonNull TextInputEditText etChatMessage, @NonNull RecyclerView rvChatMessages,
      @NonNull RecyclerView rvCounterOffers, @NonNull TextView tvActiveTrip,
      @NonNull TextView tvCounterOffersTitle, @NonNull TextView tvDriverCardName,
      @NonNull VenezuelaPlateView tvDriverCardPlate, @NonNull TextView tvDriverCardRating,
      @NonNull TextView tvDriverCardTrip, @NonNull TextView tvDriverCardVehicle,
      @NonNull TextView tvDriverEta, @NonNull TextView tvDriverInfo,
      @NonNull TextView tvSearchProgress) {
    this.rootView = rootView;
    this.activeTripPanel = activeTripPanel;
    this.btnCallDriver = btnCallDriver;
    this.btnChangeDestination = btnChangeDestination;
    this.btnContactSupport = btnContactSupport;
    this.btnRetryTrip = btnRetryTrip;
    this.btnSavePlace = btnSavePlace;
    this.btnSendChat = btnSendChat;
    this.btnShareTrip = btnShareTrip;
    this.btnSos = btnSos;
    this.btnTripAction = btnTripAction;
    this.chatPanel = chatPanel;
    this.driverActionsRow = driverActionsRow;
    this.driverCard = driverCard;
    this.driverSearchAnimation = driverSearchAnimation;
    this.etChatMessage = etChatMessage;
    this.rvChatMessages = rvChatMessages;
    this.rvCounterOffers = rvCounterOffers;
    this.tvActiveTrip = tvActiveTrip;
    this.tvCounterOffersTitle = tvCounterOffersTitle;
    this.tvDriverCardName = tvDriverCardName;
    this.tvDriverCardPlate = tvDriverCardPlate;
    this.tvDriverCardRating = tvDriverCardRating;
    this.tvDriverCardTrip = tvDriverCardTrip;
    this.tvDriverCardVehicle = tvDriverCardVehicle;
    this.tvDriverEta = tvDriverEta;
    this.tvDriverInfo = tvDriverInfo;
    this.tvSearchProgress = tvSearchProgress;
  }

  /**
   * Meets the ViewBinding contract by returning the LinearLayout that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is attached nowhere and gets no layout params from a container;
   * the caller must add getRoot() to a view group itself.
   */
  @NonNull
  public static LegacyActiveTripPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout params are built for that container.
   * Attach is always false there, and the root is added by hand afterwards when attachToParent is
   * true. With attachToParent true and a null parent, addView fails with a NullPointerException.
   */
  @NonNull
  public static LegacyActiveTripPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.legacy_active_trip_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, not only one from inflate. The root must be a
   * LinearLayout that holds every bound id somewhere below it.
   */
  @NonNull
  public static LegacyActiveTripPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried, so the
    // code after the block reports the first missing view. Reaching the return inside means all 26
    // lookups succeeded.
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing id could be reported.
      LinearLayout activeTripPanel = (LinearLayout) rootView;

      id = R.id.btnCallDriver;
      // findChildViewById searches the views below rootView. Its generic result is cast to the
      // declared type on assignment, so a view with the right id but the wrong class throws
      // ClassCastException rather than breaking out.
      MaterialButton btnCallDriver = ViewBindings.findChildViewById(rootView, id);
      if (btnCallDriver == null) {
        break missingId;
      }

      id = R.id.btnChangeDestination;
      MaterialButton btnChangeDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDestination == null) {
        break missingId;
      }

      id = R.id.btnContactSupport;
      MaterialButton btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.btnRetryTrip;
      MaterialButton btnRetryTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryTrip == null) {
        break missingId;
      }

      id = R.id.btnSavePlace;
      MaterialButton btnSavePlace = ViewBindings.findChildViewById(rootView, id);
      if (btnSavePlace == null) {
        break missingId;
      }

      id = R.id.btnSendChat;
      MaterialButton btnSendChat = ViewBindings.findChildViewById(rootView, id);
      if (btnSendChat == null) {
        break missingId;
      }

      id = R.id.btnShareTrip;
      MaterialButton btnShareTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnShareTrip == null) {
        break missingId;
      }

      id = R.id.btnSos;
      MaterialButton btnSos = ViewBindings.findChildViewById(rootView, id);
      if (btnSos == null) {
        break missingId;
      }

      id = R.id.btnTripAction;
      MaterialButton btnTripAction = ViewBindings.findChildViewById(rootView, id);
      if (btnTripAction == null) {
        break missingId;
      }

      id = R.id.chatPanel;
      LinearLayout chatPanel = ViewBindings.findChildViewById(rootView, id);
      if (chatPanel == null) {
        break missingId;
      }

      id = R.id.driverActionsRow;
      LinearLayout driverActionsRow = ViewBindings.findChildViewById(rootView, id);
      if (driverActionsRow == null) {
        break missingId;
      }

      id = R.id.driverCard;
      LinearLayout driverCard = ViewBindings.findChildViewById(rootView, id);
      if (driverCard == null) {
        break missingId;
      }

      id = R.id.driverSearchAnimation;
      // The custom animation view is bound like any other child; only its id and class are checked
      // here.
      DriverSearchAnimationView driverSearchAnimation = ViewBindings.findChildViewById(rootView, id);
      if (driverSearchAnimation == null) {
        break missingId;
      }

      id = R.id.etChatMessage;
      TextInputEditText etChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (etChatMessage == null) {
        break missingId;
      }

      id = R.id.rvChatMessages;
      RecyclerView rvChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvChatMessages == null) {
        break missingId;
      }

      id = R.id.rvCounterOffers;
      RecyclerView rvCounterOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvCounterOffers == null) {
        break missingId;
      }

      id = R.id.tvActiveTrip;
      TextView tvActiveTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveTrip == null) {
        break missingId;
      }

      id = R.id.tvCounterOffersTitle;
      TextView tvCounterOffersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterOffersTitle == null) {
        break missingId;
      }

      id = R.id.tvDriverCardName;
      TextView tvDriverCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardName == null) {
        break missingId;
      }

      id = R.id.tvDriverCardPlate;
      VenezuelaPlateView tvDriverCardPlate = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardPlate == null) {
        break missingId;
      }

      id = R.id.tvDriverCardRating;
      TextView tvDriverCardRating = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardRating == null) {
        break missingId;
      }

      id = R.id.tvDriverCardTrip;
      TextView tvDriverCardTrip = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardTrip == null) {
        break missingId;
      }

      id = R.id.tvDriverCardVehicle;
      TextView tvDriverCardVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardVehicle == null) {
        break missingId;
      }

      id = R.id.tvDriverEta;
      TextView tvDriverEta = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverEta == null) {
        break missingId;
      }

      id = R.id.tvDriverInfo;
      TextView tvDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverInfo == null) {
        break missingId;
      }

      id = R.id.tvSearchProgress;
      TextView tvSearchProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchProgress == null) {
        break missingId;
      }

      // Only reached when every lookup found a view; the root is passed twice, once as rootView
      // and once as activeTripPanel.
      return new LegacyActiveTripPanelBinding((LinearLayout) rootView, activeTripPanel,
          btnCallDriver, btnChangeDestination, btnContactSupport, btnRetryTrip, btnSavePlace,
          btnSendChat, btnShareTrip, btnSos, btnTripAction, chatPanel, driverActionsRow, driverCard,
          driverSearchAnimation, etChatMessage, rvChatMessages, rvCounterOffers, tvActiveTrip,
          tvCounterOffersTitle, tvDriverCardName, tvDriverCardPlate, tvDriverCardRating,
          tvDriverCardTrip, tvDriverCardVehicle, tvDriverEta, tvDriverInfo, tvSearchProgress);
    }
    // Example: if the layout lacks btnSos, the first seven button lookups pass, id equals
    // R.id.btnSos when the break happens, and getResourceName yields a package:id/btnSos style
    // name for the message. Ids later in the order are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

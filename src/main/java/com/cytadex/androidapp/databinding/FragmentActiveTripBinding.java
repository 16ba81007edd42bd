/*
 * Holds typed references to every view of the active-trip screen layout so callers can reach each
 * one without repeated id lookups. A caller gets an instance from one of the two inflate methods,
 * which build R.layout.fragment_active_trip and pass its root to bind, or calls bind directly on a
 * view tree that is already inflated. bind looks up 39 required child views in a fixed order,
 * stops at the first one that is absent, and throws with that view's resource name. Only when all
 * 39 are found does it call the private constructor, which stores each reference in a final field;
 * getRoot then hands back the outer LinearLayout for the caller to display.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.cytadex.androidapp.R;
import com.cytadex.androidapp.ui.DriverSearchAnimationView;
import com.cytadex.androidapp.ui.VenezuelaPlateView;

/**
 * Every reference is final and is set once by the private constructor, so an instance always
 * mirrors the single view tree it was bound to; a newly inflated tree needs a new instance from
 * inflate or bind.
 */
public final class FragmentActiveTripBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six action* fields are LinearLayout containers, while their btn* namesakes such as
   * btnCallDriver are separate ImageButton views found under their own ids, so a listener set on
   * one is not set on the other.
   */
  @NonNull
  public final LinearLayout actionCall;

  @NonNull
  public final LinearLayout actionChat;

  @NonNull
  public final LinearLayout actionDestination;

  @NonNull
  public final LinearLayout actionShare;

  @NonNull
  public final LinearLayout actionSos;

  @NonNull
  public final LinearLayout actionSupport;

  @NonNull
  public final ImageButton btnCallDriver;

  @NonNull
  public final ImageButton btnChangeDestination;

  @NonNull
  public final ImageButton btnContactSupport;

  @NonNull
  public final ImageButton btnOpenChat;

  /**
   * btnRefreshTripStatus, btnRetryTrip, btnSendChat and btnTripAction are MaterialButton, not
   * ImageButton; changing the widget class for any id in the layout requires changing the field,
   * the constructor parameter and the matching local in bind together.
   */
  @NonNull
  public final MaterialButton btnRefreshTripStatus;

  @NonNull
  public final MaterialButton btnRetryTrip;

  @NonNull
  public final MaterialButton btnSendChat;

  @NonNull
  public final ImageButton btnShareTrip;

  @NonNull
  public final ImageButton btnSos;

  @NonNull
  public final MaterialButton btnTripAction;

  @NonNull
  public final LinearLayout chatPanel;

  @NonNull
  public final LinearLayout driverActionsRow;

  @NonNull
  public final LinearLayout driverCard;

  /**
   * Typed with the app's own view class, so the layout must use that class for this id; otherwise
   * the typed assignment in bind fails with a ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final DriverSearchAnimationView driverSearchAnimation;

  @NonNull
  public final TextInputEditText etChatMessage;

  @NonNull
  public final LinearLayout helmetPhotoRow;

  @NonNull
  public final ShapeableImageView imgDriverAvatar;

  @NonNull
  public final ShapeableImageView imgHelmetPhoto;

  @NonNull
  public final ShapeableImageView imgVehiclePhoto;

  @NonNull
  public final RecyclerView rvChatMessages;

  @NonNull
  public final RecyclerView rvCounterOffers;

  @NonNull
  public final TextView tvActiveTrip;

  @NonNull
  public final TextView tvCounterOffersTitle;

  @NonNull
  public final TextView tvDriverCardEta;

  @NonNull
  public final TextView tvDriverCardName;

  /**
   * Despite its tv prefix this field is typed VenezuelaPlateView rather than TextView, and the
   * lookup in bind declares that same type.
   */
  @NonNull
  public final VenezuelaPlateView tvDriverCardPlate;

  @NonNull
  public final TextView tvDriverCardRating;

  @NonNull
  public final TextView tvDriverCardTitle;

  @NonNull
  public final TextView tvDriverCardTrip;

  @NonNull
  public final TextView tvDriverCardVehicle;

  @NonNull
  public final TextView tvDriverCardVehicleMeta;

  @NonNull
  public final TextView tvDriverEta;

  @NonNull
  public final TextView tvSearchProgress;

  private FragmentActiveTripBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionCall,
      @NonNull LinearLayout actionChat, @NonNull LinearLayout actionDestination,
      @NonNull LinearLayout actionShare, @NonNull LinearLayout actionSos,
      @NonNull LinearLayout actionSupport, @NonNull ImageButton btnCallDriver,
      @NonNull ImageButton btnChangeDestination, @NonNull ImageButton btnContactSupport,
      @NonNull ImageButton btnOpenChat, @NonNull MaterialButton btnRefreshTripStatus,
      @NonNull MaterialButton btnRetryTrip, @NonNull MaterialButton btnSendChat,
      @NonNull ImageButton btnShareTrip, @NonNull ImageButton btnSos,
      @NonNull MaterialButton btnTripAction, @NonNull LinearLayout chatPanel,
      @NonNull LinearLayout driverActionsRow, @NonNull LinearLayout driverCard,
      @NonNull DriverSearchAnimationView driverSearchAnimation,
      @NonNull TextInputEditText etChatMessage, @NonNull LinearLayout helmetPhotoRow,
      @NonNull ShapeableImageView imgDriverAvatar, @NonNull ShapeableImageView imgHelmetPhoto,
      @NonNull ShapeableImageView imgVehiclePhoto, @NonNull RecyclerView rvChatMessages,
      @NonNull RecyclerView rvCounterOffers, @NonNull TextView tvActiveTrip,
      @NonNull TextView tvCounterOffersTitle, @NonNull TextView tvDriverCardEta,
      @NonNull TextView tvDriverCardName, @NonNull VenezuelaPlateView tvDriverCardPlate,
      @NonNull TextView tvDriverCardRating, @NonNull TextView tvDriverCardTitle,
      @NonNull TextView tvDriverCardTrip, @NonNull TextView tvDriverCardVehicle,
      @NonNull TextView tvDriverCardVehicleMeta, @NonNull TextView tvDriverEta,
      @NonNull TextView tvSearchProgress) {
    this.rootView = rootView;
    this.actionCall = actionCall;
    this.actionChat = actionChat;
    this.actionDestination = actionDestination;
    this.actionShare = actionShare;
    this.actionSos = actionSos;
    this.actionSupport = actionSupport;
    this.btnCallDriver = btnCallDriver;
    this.btnChangeDestination = btnChangeDestination;
    this.btnContactSupport = btnContactSupport;
    this.btnOpenChat = btnOpenChat;
    this.btnRefreshTripStatus = btnRefreshTripStatus;
    this.btnRetryTrip = btnRetryTrip;
    this.btnSendChat = btnSendChat;
    this.btnShareTrip = btnShareTrip;
    this.btnSos = btnSos;
    this.btnTripAction = btnTripAction;
    this.chatPanel = chatPanel;
    this.driverActionsRow = driverActionsRow;
    this.driverCard = driverCard;
    this.driverSearchAnimation = driverSearchAnimation;
    this.etChatMessage = etChatMessage;
    this.helmetPhotoRow = helmetPhotoRow;
    this.imgDriverAvatar = imgDriverAvatar;
    this.imgHelmetPhoto = imgHelmetPhoto;
    this.imgVehiclePhoto = imgVehiclePhoto;
    this.rvChatMessages = rvChatMessages;
    this.rvCounterOffers = rvCounterOffers;
    this.tvActiveTrip = tvActiveTrip;
    this.tvCounterOffersTitle = tvCounterOffersTitle;
    this.tvDriverCardEta = tvDriverCardEta;
    this.tvDriverCardName = tvDriverCardName;
    this.tvDriverCardPlate = tvDriverCardPlate;
    this.tvDriverCardRating = tvDriverCardRating;
    this.tvDriverCardTitle = tvDriverCardTitle;
    this.tvDriverCardTrip = tvDriverCardTrip;
    this.tvDriverCardVehicle = tvDriverCardVehicle;
    this.tvDriverCardVehicleMeta = tvDriverCardVehicleMeta;
    this.tvDriverEta = tvDriverEta;
    this.tvSearchProgress = tvSearchProgress;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, narrowed from the View type that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent: passing null and false means LayoutInflater ignores the
   * layout_* attributes on the layout's root element, and the returned root is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentActiveTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced directly to
   * add the root.
   */
  @NonNull
  public static FragmentActiveTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout's own root instead
    // of the parent, while a non-null parent still supplies matching LayoutParams; the view is
    // then attached by hand below, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_active_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the missing-view checks and the LinearLayout cast apply the
    // same way as when bind is called directly.
    return bind(root);
  }

  /**
   * Preconditions: rootView must be a LinearLayout, and all 39 ids must be present among its
   * descendants. For example, binding a tree whose layout lacks btnSos throws after the sixteen
   * earlier lookups succeed, and binding a FrameLayout that has every id still fails at the final
   * cast.
   */
  @NonNull
  public static FragmentActiveTripBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    // Each step assigns id before its lookup, so a break always leaves id holding the view that
    // was not found, and code after the block runs only on that failure path.
    missingId: {
      // The lookup order decides which missing view is reported: if both actionCall and
      // tvSearchProgress are absent, the error names actionCall, because the block exits at the
      // first null and later ids are never searched.
      id = R.id.actionCall;
      LinearLayout actionCall = ViewBindings.findChildViewById(rootView, id);
      if (actionCall == null) {
        break missingId;
      }

      id = R.id.actionChat;
      LinearLayout actionChat = ViewBindings.findChildViewById(rootView, id);
      if (actionChat == null) {
        break missingId;
      }

      id = R.id.actionDestination;
      LinearLayout actionDestination = ViewBindings.findChildViewById(rootView, id);
      if (actionDestination == null) {
        break missingId;
      }

      id = R.id.actionShare;
      LinearLayout actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      id = R.id.actionSos;
      LinearLayout actionSos = ViewBindings.findChildViewById(rootView, id);
      if (actionSos == null) {
        break missingId;
      }

      id = R.id.actionSupport;
      LinearLayout actionSupport = ViewBindings.findChildViewById(rootView, id);
      if (actionSupport == null) {
        break missingId;
      }

      id = R.id.btnCallDriver;
      ImageButton btnCallDriver = ViewBindings.findChildViewById(rootView, id);
      if (btnCallDriver == null) {
        break missingId;
      }

      id = R.id.btnChangeDestination;
      ImageButton btnChangeDestination = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDestination == null) {
        break missingId;
      }

      id = R.id.btnContactSupport;
      ImageButton btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.btnOpenChat;
      ImageButton btnOpenChat = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenChat == null) {
        break missingId;
      }

      id = R.id.btnRefreshTripStatus;
      MaterialButton btnRefreshTripStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshTripStatus == null) {
        break missingId;
      }

      id = R.id.btnRetryTrip;
      MaterialButton btnRetryTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryTrip == null) {
        break missingId;
      }

      id = R.id.btnSendChat;
      MaterialButton btnSendChat = ViewBindings.findChildViewById(rootView, id);
      if (btnSendChat == null) {
        break missingId;
      }

      id = R.id.btnShareTrip;
      ImageButton btnShareTrip = ViewBindings.findChildViewById(rootView, id);
      if (btnShareTrip == null) {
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
      // A view found under this id that is of another class is not treated as missing; the cast at
      // this assignment throws instead.
      DriverSearchAnimationView driverSearchAnimation = ViewBindings.findChildViewById(rootView, id);
      if (driverSearchAnimation == null) {
        break missingId;
      }

      id = R.id.etChatMessage;
      TextInputEditText etChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (etChatMessage == null) {
        break missingId;
      }

      id = R.id.helmetPhotoRow;
      LinearLayout helmetPhotoRow = ViewBindings.findChildViewById(rootView, id);
      if (helmetPhotoRow == null) {
        break missingId;
      }

      id = R.id.imgDriverAvatar;
      ShapeableImageView imgDriverAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgDriverAvatar == null) {
        break missingId;
      }

      id = R.id.imgHelmetPhoto;
      ShapeableImageView imgHelmetPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgHelmetPhoto == null) {
        break missingId;
      }

      id = R.id.imgVehiclePhoto;
      ShapeableImageView imgVehiclePhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgVehiclePhoto == null) {
        break missingId;
      }

      id = R.id.rvChatMessages;
      // rvChatMessages and rvCounterOffers are fetched like any other view; neither their adapters
      // nor their layout managers are touched here, so a caller must set both before any items can
      // show.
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

      id = R.id.tvDriverCardEta;
      TextView tvDriverCardEta = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardEta == null) {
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

      id = R.id.tvDriverCardTitle;
      TextView tvDriverCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardTitle == null) {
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

      id = R.id.tvDriverCardVehicleMeta;
      TextView tvDriverCardVehicleMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardVehicleMeta == null) {
        break missingId;
      }

      id = R.id.tvDriverEta;
      TextView tvDriverEta = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverEta == null) {
        break missingId;
      }

      id = R.id.tvSearchProgress;
      TextView tvSearchProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchProgress == null) {
        break missingId;
      }

      // Reached only when all 39 lookups returned non-null, so every constructor argument meets
      // its @NonNull contract; the cast on rootView is the one check still left and throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentActiveTripBinding((LinearLayout) rootView, actionCall, actionChat,
          actionDestination, actionShare, actionSos, actionSupport, btnCallDriver,
          btnChangeDestination, btnContactSupport, btnOpenChat, btnRefreshTripStatus, btnRetryTrip,
          btnSendChat, btnShareTrip, btnSos, btnTripAction, chatPanel, driverActionsRow,
          driverCard, driverSearchAnimation, etChatMessage, helmetPhotoRow, imgDriverAvatar,
          imgHelmetPhoto, imgVehiclePhoto, rvChatMessages, rvCounterOffers, tvActiveTrip,
          tvCounterOffersTitle, tvDriverCardEta, tvDriverCardName, tvDriverCardPlate,
          tvDriverCardRating, tvDriverCardTitle, tvDriverCardTrip, tvDriverCardVehicle,
          tvDriverCardVehicleMeta, tvDriverEta, tvSearchProgress);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // name for a readable message, and it throws Resources.NotFoundException itself if the id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller sees a NullPointerException whose message ends with the entry name, for example
    // one ending in id/tvSearchProgress when only that view is absent from the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

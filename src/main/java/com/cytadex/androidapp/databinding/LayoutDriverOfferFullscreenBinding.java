/*
 * Binds the fullscreen driver offer overlay, a FrameLayout whose views include a scrim, a
 * countdown ring and text, an offer sheet, a tap zone, pickup, dropoff, fare, passenger, meta and
 * surge texts, and accept and decline buttons. bind looks up thirteen views by id in a fixed order
 * and stops at the first missing one, naming it in a NullPointerException. The root is exposed
 * twice, through getRoot and as driverOfferOverlay. Both inflate overloads create the view tree
 * and hand it to bind, so each binding path goes through the same checks.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class LayoutDriverOfferFullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnOfferAccept;

  @NonNull
  public final ImageButton btnOfferDecline;

  /**
   * This is the same object as rootView: bind fills it by casting the root, never by a lookup, so
   * it can never be the view reported as missing.
   */
  @NonNull
  public final FrameLayout driverOfferOverlay;

  @NonNull
  public final FrameLayout offerCountdownRing;

  /**
   * Declared as plain View, so a view of any type with this id satisfies the lookup; the other
   * typed lookups throw ClassCastException on assignment if the found view has a different type.
   */
  @NonNull
  public final View offerScrim;

  @NonNull
  public final LinearLayout offerSheet;

  @NonNull
  public final LinearLayout offerTapZone;

  @NonNull
  public final TextView tvOfferCountdown;

  @NonNull
  public final TextView tvOfferDropoff;

  @NonNull
  public final TextView tvOfferFare;

  @NonNull
  public final TextView tvOfferMeta;

  @NonNull
  public final TextView tvOfferPassenger;

  @NonNull
  public final TextView tvOfferPickup;

  @NonNull
  public final TextView tvOfferSurge;

  /**
   * Private; the only caller is bind, after all thirteen lookups have succeeded.
   */
  private LayoutDriverOfferFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnOfferAccept, @NonNull ImageButton btnOfferDecline,
      @NonNull FrameLayout driverOfferOverlay, @NonNull FrameLayout offerCountdownRing,
      @NonNull View offerScrim, @NonNull LinearLayout offerSheet,
      @NonNull LinearLayout offerTapZone, @NonNull TextView tvOfferCountdown,
      @NonNull TextView tvOfferDropoff, @NonNull TextView tvOfferFare,
      @NonNull TextView tvOfferMeta, @NonNull TextView tvOfferPassenger,
      @NonNull TextView tvOfferPickup, @NonNull TextView tvOfferSurge) {
    this.rootView = rootView;
    this.btnOfferAccept = btnOfferAccept;
    this.btnOfferDecline = btnOfferDecline;
    this.driverOfferOverlay = driverOfferOverlay;
    this.offerCountdownRing = offerCountdownRing;
    this.offerScrim = offerScrim;
    this.offerSheet = offerSheet;
    this.offerTapZone = offerTapZone;
    this.tvOfferCountdown = tvOfferCountdown;
    this.tvOfferDropoff = tvOfferDropoff;
    this.tvOfferFare = tvOfferFare;
    this.tvOfferMeta = tvOfferMeta;
    this.tvOfferPassenger = tvOfferPassenger;
    this.tvOfferPickup = tvOfferPickup;
    this.tvOfferSurge = tvOfferSurge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDriverOfferFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the overlay's root gets no parent layout parameters and is not attached; the
    // caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDriverOfferFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is left to the addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_driver_offer_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDriverOfferFullscreenBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // The order of these blocks decides what is reported: if offerSheet and tvOfferFare are both
    // missing, the earlier offerSheet is named and tvOfferFare is never checked.
    missingId: {
      id = R.id.btnOfferAccept;
      Button btnOfferAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnOfferAccept == null) {
        break missingId;
      }

      id = R.id.btnOfferDecline;
      ImageButton btnOfferDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnOfferDecline == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, but only after both
      // buttons were found; a missing button is still reported first as a NullPointerException.
      FrameLayout driverOfferOverlay = (FrameLayout) rootView;

      id = R.id.offerCountdownRing;
      FrameLayout offerCountdownRing = ViewBindings.findChildViewById(rootView, id);
      if (offerCountdownRing == null) {
        break missingId;
      }

      id = R.id.offerScrim;
      View offerScrim = ViewBindings.findChildViewById(rootView, id);
      if (offerScrim == null) {
        break missingId;
      }

      id = R.id.offerSheet;
      LinearLayout offerSheet = ViewBindings.findChildViewById(rootView, id);
      if (offerSheet == null) {
        break missingId;
      }

      id = R.id.offerTapZone;
      LinearLayout offerTapZone = ViewBindings.findChildViewById(rootView, id);
      if (offerTapZone == null) {
        break missingId;
      }

      id = R.id.tvOfferCountdown;
      TextView tvOfferCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferCountdown == null) {
        break missingId;
      }

      id = R.id.tvOfferDropoff;
      TextView tvOfferDropoff = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferDropoff == null) {
        break missingId;
      }

      id = R.id.tvOfferFare;
      TextView tvOfferFare = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferFare == null) {
        break missingId;
      }

      id = R.id.tvOfferMeta;
      TextView tvOfferMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferMeta == null) {
        break missingId;
      }

      id = R.id.tvOfferPassenger;
      TextView tvOfferPassenger = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferPassenger == null) {
        break missingId;
      }

      id = R.id.tvOfferPickup;
      TextView tvOfferPickup = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferPickup == null) {
        break missingId;
      }

      id = R.id.tvOfferSurge;
      TextView tvOfferSurge = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferSurge == null) {
        break missingId;
      }

      // rootView is cast again here, so the root field and driverOfferOverlay refer to one
      // FrameLayout.
      return new LayoutDriverOfferFullscreenBinding((FrameLayout) rootView, btnOfferAccept,
          btnOfferDecline, driverOfferOverlay, offerCountdownRing, offerScrim, offerSheet,
          offerTapZone, tvOfferCountdown, tvOfferDropoff, tvOfferFare, tvOfferMeta,
          tvOfferPassenger, tvOfferPickup, tvOfferSurge);
    }
    // id still holds the lookup that broke out, for example R.id.tvOfferSurge when only the surge
    // text is absent, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

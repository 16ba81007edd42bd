/*
 * Binds the item_driver_request card and holds its six text views as public final fields for a
 * caller to populate. inflate builds the card and hands it to bind. bind looks up the six children
 * one after another and constructs the binding only when all are present; otherwise it throws with
 * the name of the first absent one.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cytadex.androidapp.R;

public final class ItemDriverRequestBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvDropoff;

  @NonNull
  public final TextView tvFare;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvPickup;

  @NonNull
  public final TextView tvTripId;

  private ItemDriverRequestBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvBadge,
      @NonNull TextView tvDropoff, @NonNull TextView tvFare, @NonNull TextView tvMeta,
      @NonNull TextView tvPickup, @NonNull TextView tvTripId) {
    this.rootView = rootView;
    this.tvBadge = tvBadge;
    this.tvDropoff = tvDropoff;
    this.tvFare = tvFare;
    this.tvMeta = tvMeta;
    this.tvPickup = tvPickup;
    this.tvTripId = tvTripId;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_driver_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverRequestBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Checks run in field-name order, tvBadge first and tvTripId last. If tvFare and tvPickup were
    // both missing, id would still be R.id.tvFare when the break leaves the block, and only that
    // name would reach the exception.
    missingId: {
      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvDropoff;
      TextView tvDropoff = ViewBindings.findChildViewById(rootView, id);
      if (tvDropoff == null) {
        break missingId;
      }

      id = R.id.tvFare;
      TextView tvFare = ViewBindings.findChildViewById(rootView, id);
      if (tvFare == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvPickup;
      TextView tvPickup = ViewBindings.findChildViewById(rootView, id);
      if (tvPickup == null) {
        break missingId;
      }

      id = R.id.tvTripId;
      TextView tvTripId = ViewBindings.findChildViewById(rootView, id);
      if (tvTripId == null) {
        break missingId;
      }

      // This is reached only when all six lookups returned non-null. The root cast to
      // MaterialCardView still throws ClassCastException if bind is handed a different view type.
      return new ItemDriverRequestBinding((MaterialCardView) rootView, tvBadge, tvDropoff, tvFare,
          tvMeta, tvPickup, tvTripId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the item_driver_demand_zone card and keeps typed references to its three text
 * views, so callers can fill them without further lookups. Both inflate overloads end in bind,
 * which is the only caller of the private constructor. bind either finds every required child or
 * throws, so a returned instance never holds a null view.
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

public final class ItemDriverDemandZoneBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvDemandMeta;

  @NonNull
  public final TextView tvDemandSurge;

  @NonNull
  public final TextView tvDemandZone;

  private ItemDriverDemandZoneBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvDemandMeta, @NonNull TextView tvDemandSurge,
      @NonNull TextView tvDemandZone) {
    this.rootView = rootView;
    this.tvDemandMeta = tvDemandMeta;
    this.tvDemandSurge = tvDemandSurge;
    this.tvDemandZone = tvDemandZone;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverDemandZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverDemandZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from parent
    // but still return the card itself instead of parent. bind must receive the card, so attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.item_driver_demand_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverDemandZoneBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // id is declared outside the labelled block so that after a break it still names the lookup
    // that failed. Lookups run in the order tvDemandMeta, tvDemandSurge, tvDemandZone, so a layout
    // missing both tvDemandMeta and tvDemandZone reports only tvDemandMeta.
    missingId: {
      id = R.id.tvDemandMeta;
      TextView tvDemandMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvDemandMeta == null) {
        break missingId;
      }

      id = R.id.tvDemandSurge;
      TextView tvDemandSurge = ViewBindings.findChildViewById(rootView, id);
      if (tvDemandSurge == null) {
        break missingId;
      }

      id = R.id.tvDemandZone;
      TextView tvDemandZone = ViewBindings.findChildViewById(rootView, id);
      if (tvDemandZone == null) {
        break missingId;
      }

      return new ItemDriverDemandZoneBinding((MaterialCardView) rootView, tvDemandMeta,
          tvDemandSurge, tvDemandZone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_scheduled_trip card and its when, route and meta text views. Callers either
 * inflate the layout, which hands the new card to bind, or call bind on a card they already hold.
 * In both cases all three children must resolve, or a NullPointerException naming the missing ID
 * is thrown.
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

public final class ItemScheduledTripBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvScheduledMeta;

  @NonNull
  public final TextView tvScheduledRoute;

  @NonNull
  public final TextView tvScheduledWhen;

  private ItemScheduledTripBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvScheduledMeta, @NonNull TextView tvScheduledRoute,
      @NonNull TextView tvScheduledWhen) {
    this.rootView = rootView;
    this.tvScheduledMeta = tvScheduledMeta;
    this.tvScheduledRoute = tvScheduledRoute;
    this.tvScheduledWhen = tvScheduledWhen;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScheduledTripBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the card comes back detached, with no parent
    // supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScheduledTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scheduled_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScheduledTripBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // Lookup order is tvScheduledMeta, tvScheduledRoute, tvScheduledWhen. A layout lacking only
    // tvScheduledWhen passes the first two checks and breaks with id set to R.id.tvScheduledWhen.
    missingId: {
      id = R.id.tvScheduledMeta;
      TextView tvScheduledMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledMeta == null) {
        break missingId;
      }

      id = R.id.tvScheduledRoute;
      TextView tvScheduledRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledRoute == null) {
        break missingId;
      }

      id = R.id.tvScheduledWhen;
      TextView tvScheduledWhen = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledWhen == null) {
        break missingId;
      }

      return new ItemScheduledTripBinding((MaterialCardView) rootView, tvScheduledMeta,
          tvScheduledRoute, tvScheduledWhen);
    }
    // Converts that id into its resource name, so the message identifies the view by its layout ID
    // rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the item_driver_vehicle_type card and its label, description and meta text views. The
 * inflate overloads create the card from the layout and delegate to bind. bind resolves the three
 * children by ID and throws NullPointerException naming the first one it cannot find, so callers
 * receive either a complete binding or an exception.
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

public final class ItemDriverVehicleTypeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvVehicleTypeDescription;

  @NonNull
  public final TextView tvVehicleTypeLabel;

  @NonNull
  public final TextView tvVehicleTypeMeta;

  private ItemDriverVehicleTypeBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvVehicleTypeDescription, @NonNull TextView tvVehicleTypeLabel,
      @NonNull TextView tvVehicleTypeMeta) {
    this.rootView = rootView;
    this.tvVehicleTypeDescription = tvVehicleTypeDescription;
    this.tvVehicleTypeLabel = tvVehicleTypeLabel;
    this.tvVehicleTypeMeta = tvVehicleTypeMeta;
  }

  /**
   * Narrows the ViewBinding return type to MaterialCardView, so callers can reach card-specific
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverVehicleTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverVehicleTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Because attachToRoot is false it returns
    // the inflated card, and the addView below performs the attach when requested.
    View root = inflater.inflate(R.layout.item_driver_vehicle_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverVehicleTypeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.tvVehicleTypeDescription;
      TextView tvVehicleTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleTypeDescription == null) {
        break missingId;
      }

      id = R.id.tvVehicleTypeLabel;
      TextView tvVehicleTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleTypeLabel == null) {
        break missingId;
      }

      id = R.id.tvVehicleTypeMeta;
      TextView tvVehicleTypeMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleTypeMeta == null) {
        break missingId;
      }

      return new ItemDriverVehicleTypeBinding((MaterialCardView) rootView, tvVehicleTypeDescription,
          tvVehicleTypeLabel, tvVehicleTypeMeta);
    }
    // This is reached only through a break, when id holds whichever of the three IDs was being
    // looked up when the search came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_route_row layout, a LinearLayout holding a route dot plus label and address text
 * views. inflate produces the row and passes it to bind. bind resolves the three children,
 * throwing with the first missing ID, and builds the binding only when all are present.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class ItemRouteRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held only as a View, so callers get general View methods such as background or visibility on
   * it, but no text API.
   */
  @NonNull
  public final View routeDot;

  @NonNull
  public final TextView tvRouteAddress;

  @NonNull
  public final TextView tvRouteLabel;

  private ItemRouteRowBinding(@NonNull LinearLayout rootView, @NonNull View routeDot,
      @NonNull TextView tvRouteAddress, @NonNull TextView tvRouteLabel) {
    this.rootView = rootView;
    this.routeDot = routeDot;
    this.tvRouteAddress = tvRouteAddress;
    this.tvRouteLabel = tvRouteLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRouteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRouteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_route_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRouteRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.routeDot;
      View routeDot = ViewBindings.findChildViewById(rootView, id);
      if (routeDot == null) {
        break missingId;
      }

      id = R.id.tvRouteAddress;
      TextView tvRouteAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteAddress == null) {
        break missingId;
      }

      id = R.id.tvRouteLabel;
      TextView tvRouteLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRouteLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which matches getRoot. A view of another type passes the
      // lookups but throws ClassCastException here.
      return new ItemRouteRowBinding((LinearLayout) rootView, routeDot, tvRouteAddress,
          tvRouteLabel);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

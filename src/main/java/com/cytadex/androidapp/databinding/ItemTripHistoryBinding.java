/*
 * Holds direct references to the card root and the two text views of the trip history item, so
 * callers avoid repeated lookups. Both inflate overloads end in bind, which checks each required
 * view and stops at the first missing one with an exception naming it.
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

public final class ItemTripHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvTripMeta;

  @NonNull
  public final TextView tvTripRoute;

  /**
   * Private, so instances exist only through bind, after every view has been found.
   */
  private ItemTripHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvTripMeta, @NonNull TextView tvTripRoute) {
    this.rootView = rootView;
    this.tvTripMeta = tvTripMeta;
    this.tvTripRoute = tvTripRoute;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed to false lets the parent supply layout parameters
    // without adding the view; the addView below does the attaching, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_trip_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripHistoryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    missingId: {
      id = R.id.tvTripMeta;
      TextView tvTripMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvTripMeta == null) {
        break missingId;
      }

      id = R.id.tvTripRoute;
      TextView tvTripRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvTripRoute == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a MaterialCardView.
      return new ItemTripHistoryBinding((MaterialCardView) rootView, tvTripMeta, tvTripRoute);
    }
    // Reached only through a break: if tvTripMeta is found but tvTripRoute is not, id still equals
    // R.id.tvTripRoute and the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

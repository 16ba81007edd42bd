/*
 * Inflates the booking-type layout and binds three required child views into final fields. inflate
 * optionally adds the new root to a parent and then calls bind, which looks the views up in a
 * fixed order and builds the holder only if all three exist, otherwise throwing with the name of
 * the first missing ID.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cytadex.androidapp.R;

public final class FragmentBookingTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnTypeContinue;

  @NonNull
  public final RecyclerView rvTripKinds;

  @NonNull
  public final LinearLayout tripKindDots;

  private FragmentBookingTypeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnTypeContinue, @NonNull RecyclerView rvTripKinds,
      @NonNull LinearLayout tripKindDots) {
    this.rootView = rootView;
    this.btnTypeContinue = btnTypeContinue;
    this.rvTripKinds = rvTripKinds;
    this.tripKindDots = tripKindDots;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater itself; a true attachToParent with a null parent reaches
    // addView on null.
    View root = inflater.inflate(R.layout.fragment_booking_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingTypeBinding bind(@NonNull View rootView) {
    int id;
    // A miss at any lookup jumps past the return with id naming that view; with rvTripKinds
    // absent, btnTypeContinue passes, rvTripKinds breaks out, and tripKindDots is never looked up.
    missingId: {
      id = R.id.btnTypeContinue;
      MaterialButton btnTypeContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnTypeContinue == null) {
        break missingId;
      }

      id = R.id.rvTripKinds;
      RecyclerView rvTripKinds = ViewBindings.findChildViewById(rootView, id);
      if (rvTripKinds == null) {
        break missingId;
      }

      id = R.id.tripKindDots;
      LinearLayout tripKindDots = ViewBindings.findChildViewById(rootView, id);
      if (tripKindDots == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked, so a different root type throws
      // ClassCastException here.
      return new FragmentBookingTypeBinding((LinearLayout) rootView, btnTypeContinue, rvTripKinds,
          tripKindDots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the booking-sheet layout and resolves its four required views, including a
 * FragmentContainerView that can host child fragments, into final fields. inflate builds the tree
 * from the layout resource and optionally adds it to a parent before bind checks each ID in turn;
 * bind returns the holder only when every lookup succeeds and otherwise throws naming the first
 * missing ID.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class FragmentBookingSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView bookingStepsHost;

  @NonNull
  public final LinearLayout cardWhereTo;

  @NonNull
  public final LinearLayout destinationPeek;

  @NonNull
  public final TextView tvWhereTo;

  private FragmentBookingSheetBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView bookingStepsHost, @NonNull LinearLayout cardWhereTo,
      @NonNull LinearLayout destinationPeek, @NonNull TextView tvWhereTo) {
    this.rootView = rootView;
    this.bookingStepsHost = bookingStepsHost;
    this.cardWhereTo = cardWhereTo;
    this.destinationPeek = destinationPeek;
    this.tvWhereTo = tvWhereTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the parent only supplies layout parameters, and a true attachToParent
    // needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fragment_booking_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks here with id still set, so the throw below reports it; for example, with
    // cardWhereTo absent, bookingStepsHost is found first and the message names cardWhereTo.
    missingId: {
      id = R.id.bookingStepsHost;
      FragmentContainerView bookingStepsHost = ViewBindings.findChildViewById(rootView, id);
      if (bookingStepsHost == null) {
        break missingId;
      }

      id = R.id.cardWhereTo;
      LinearLayout cardWhereTo = ViewBindings.findChildViewById(rootView, id);
      if (cardWhereTo == null) {
        break missingId;
      }

      id = R.id.destinationPeek;
      LinearLayout destinationPeek = ViewBindings.findChildViewById(rootView, id);
      if (destinationPeek == null) {
        break missingId;
      }

      id = R.id.tvWhereTo;
      TextView tvWhereTo = ViewBindings.findChildViewById(rootView, id);
      if (tvWhereTo == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout root is not a LinearLayout.
      return new FragmentBookingSheetBinding((LinearLayout) rootView, bookingStepsHost, cardWhereTo,
          destinationPeek, tvWhereTo);
    }
    // Converts the failing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the scheduled-trips layout: a list, an empty-state text and a hint text,
 * all under a LinearLayout root. The inflate methods build the tree and pass it to bind, which
 * checks the three ids in order and either builds the binding or throws, naming the first id it
 * could not find.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class ActivityScheduledTripsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvScheduledTrips;

  @NonNull
  public final TextView tvScheduledEmpty;

  @NonNull
  public final TextView tvScheduledHint;

  /**
   * Both TextView parameters share one type, so the compiler cannot catch them being swapped. The
   * call in bind must keep this order.
   */
  private ActivityScheduledTripsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvScheduledTrips, @NonNull TextView tvScheduledEmpty,
      @NonNull TextView tvScheduledHint) {
    this.rootView = rootView;
    this.rvScheduledTrips = rvScheduledTrips;
    this.tvScheduledEmpty = tvScheduledEmpty;
    this.tvScheduledHint = tvScheduledHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScheduledTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduledTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; a given parent only supplies layout params. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_scheduled_trips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScheduledTripsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If rvScheduledTrips is found but tvScheduledEmpty is not, the break leaves id at
    // R.id.tvScheduledEmpty. The message then names that view, and tvScheduledHint is never looked
    // up.
    missingId: {
      id = R.id.rvScheduledTrips;
      RecyclerView rvScheduledTrips = ViewBindings.findChildViewById(rootView, id);
      if (rvScheduledTrips == null) {
        break missingId;
      }

      id = R.id.tvScheduledEmpty;
      TextView tvScheduledEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledEmpty == null) {
        break missingId;
      }

      id = R.id.tvScheduledHint;
      TextView tvScheduledHint = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledHint == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivityScheduledTripsBinding((LinearLayout) rootView, rvScheduledTrips,
          tvScheduledEmpty, tvScheduledHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

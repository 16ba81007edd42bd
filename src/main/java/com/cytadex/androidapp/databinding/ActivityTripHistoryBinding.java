/*
 * Binds the trip history layout: a LinearLayout root with a RecyclerView for the trips and a text
 * view for the empty case. inflate builds the tree and hands it to bind, which requires both ids
 * and throws, naming the first one missing.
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

public final class ActivityTripHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTripHistory;

  @NonNull
  public final TextView tvTripHistoryEmpty;

  private ActivityTripHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTripHistory, @NonNull TextView tvTripHistoryEmpty) {
    this.rootView = rootView;
    this.rvTripHistory = rvTripHistory;
    this.tvTripHistoryEmpty = tvTripHistoryEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, with the parent used only for layout params. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_trip_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // rvTripHistory is checked first. When both views are absent the message names rvTripHistory;
    // tvTripHistoryEmpty is reported only when the list itself was found.
    missingId: {
      id = R.id.rvTripHistory;
      RecyclerView rvTripHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvTripHistory == null) {
        break missingId;
      }

      id = R.id.tvTripHistoryEmpty;
      TextView tvTripHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvTripHistoryEmpty == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivityTripHistoryBinding((LinearLayout) rootView, rvTripHistory,
          tvTripHistoryEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one trip stop row, a LinearLayout root with a remove button and a label. bind resolves
 * both children and reports the first one that is absent, and the two inflate overloads create the
 * row and then pass it to bind.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class ItemTripStopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnRemoveStop;

  @NonNull
  public final TextView tvStopLabel;

  /**
   * Private; instances come only from bind once both children are found.
   */
  private ItemTripStopBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnRemoveStop, @NonNull TextView tvStopLabel) {
    this.rootView = rootView;
    this.btnRemoveStop = btnRemoveStop;
    this.tvStopLabel = tvStopLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripStopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the inflater never attaches the row itself; if
    // attachToParent is true, the addView below attaches it and parent must not be null.
    View root = inflater.inflate(R.layout.item_trip_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripStopBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // The button is checked before the label; if both are missing, only btnRemoveStop is named.
    missingId: {
      id = R.id.btnRemoveStop;
      ImageButton btnRemoveStop = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveStop == null) {
        break missingId;
      }

      id = R.id.tvStopLabel;
      TextView tvStopLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStopLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new ItemTripStopBinding((LinearLayout) rootView, btnRemoveStop, tvStopLabel);
    }
    // id holds whichever lookup failed last before the break, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

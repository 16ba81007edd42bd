/*
 * Holds typed references to the view tree of R.layout.dialog_driver_rate_passenger. inflate builds
 * the tree and passes its root to bind. bind looks up the single RatingBar by id and wraps it with
 * the root. Callers read ratingPassenger and place getRoot() wherever the layout should appear.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class DialogDriverRatePassengerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RatingBar ratingPassenger;

  private DialogDriverRatePassengerBinding(@NonNull LinearLayout rootView,
      @NonNull RatingBar ratingPassenger) {
    this.rootView = rootView;
    this.ratingPassenger = ratingPassenger;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDriverRatePassengerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with false, so the root takes its layout params from the
   * parent but is not attached. The root is added by hand only when attachToParent is true, so
   * parent must then be non-null or addView throws NullPointerException.
   */
  @NonNull
  public static DialogDriverRatePassengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_driver_rate_passenger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDriverRatePassengerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets a failed lookup jump straight to the error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.ratingPassenger;
      RatingBar ratingPassenger = ViewBindings.findChildViewById(rootView, id);
      if (ratingPassenger == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new DialogDriverRatePassengerBinding((LinearLayout) rootView, ratingPassenger);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

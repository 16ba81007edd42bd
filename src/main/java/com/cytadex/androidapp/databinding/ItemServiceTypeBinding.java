/*
 * Binds the item_service_type card and exposes icon, label, ETA and fare text views for a caller
 * to set. Creation runs inflate, then bind, then the private constructor. bind looks up the four
 * children in turn and constructs only when every one is present, so all four fields are non-null
 * on an instance.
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

public final class ItemServiceTypeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvServiceEta;

  @NonNull
  public final TextView tvServiceFare;

  @NonNull
  public final TextView tvServiceIcon;

  @NonNull
  public final TextView tvServiceLabel;

  private ItemServiceTypeBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvServiceEta, @NonNull TextView tvServiceFare,
      @NonNull TextView tvServiceIcon, @NonNull TextView tvServiceLabel) {
    this.rootView = rootView;
    this.tvServiceEta = tvServiceEta;
    this.tvServiceFare = tvServiceFare;
    this.tvServiceIcon = tvServiceIcon;
    this.tvServiceLabel = tvServiceLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated card, not parent, comes back for bind; parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.item_service_type, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceTypeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.tvServiceEta;
      TextView tvServiceEta = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceEta == null) {
        break missingId;
      }

      id = R.id.tvServiceFare;
      TextView tvServiceFare = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceFare == null) {
        break missingId;
      }

      id = R.id.tvServiceIcon;
      TextView tvServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceIcon == null) {
        break missingId;
      }

      // tvServiceLabel is the last of the four lookups. If it is the only missing child, the three
      // earlier views are found and then dropped at the break.
      id = R.id.tvServiceLabel;
      TextView tvServiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a
      // MaterialCardView.
      return new ItemServiceTypeBinding((MaterialCardView) rootView, tvServiceEta, tvServiceFare,
          tvServiceIcon, tvServiceLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

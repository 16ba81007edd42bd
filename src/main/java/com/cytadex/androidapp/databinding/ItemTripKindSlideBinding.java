/*
 * Binds the trip kind slide card: it inflates or takes an existing view, resolves its description,
 * icon and title text views, and returns an immutable holder that exposes them with the card root.
 * All lookups and failure reporting happen in bind, which both inflate overloads call.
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

public final class ItemTripKindSlideBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvKindDesc;

  @NonNull
  public final TextView tvKindIcon;

  @NonNull
  public final TextView tvKindTitle;

  /**
   * Private; bind calls it only after all three text views have been found.
   */
  private ItemTripKindSlideBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvKindDesc, @NonNull TextView tvKindIcon, @NonNull TextView tvKindTitle) {
    this.rootView = rootView;
    this.tvKindDesc = tvKindDesc;
    this.tvKindIcon = tvKindIcon;
    this.tvKindTitle = tvKindTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripKindSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout parameters are applied to the root while inflating, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripKindSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here; attaching is done by the addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_trip_kind_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripKindSlideBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id".
    int id;
    // Lookups run in the order description, icon, title, and only the first absent view is
    // reported; if icon and title are both missing, the message names tvKindIcon.
    missingId: {
      id = R.id.tvKindDesc;
      TextView tvKindDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvKindDesc == null) {
        break missingId;
      }

      id = R.id.tvKindIcon;
      TextView tvKindIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvKindIcon == null) {
        break missingId;
      }

      id = R.id.tvKindTitle;
      TextView tvKindTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvKindTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the inflated root is not a MaterialCardView.
      return new ItemTripKindSlideBinding((MaterialCardView) rootView, tvKindDesc, tvKindIcon,
          tvKindTitle);
    }
    // getResourceName turns the numeric id left by the break into a readable name, so the
    // exception identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

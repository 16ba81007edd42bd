/*
 * Binds the item_payment_method card and exposes two action buttons and one text view as public
 * final fields. The card may come from inflate or be handed to bind directly. Either way, bind
 * resolves the buttons first and the text view last and constructs the binding only after all
 * three are found, so a caller can attach listeners to both buttons without null checks.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.cytadex.androidapp.R;

public final class ItemPaymentMethodBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnDefaultPaymentMethod;

  @NonNull
  public final MaterialButton btnDeletePaymentMethod;

  @NonNull
  public final TextView tvPaymentMethod;

  private ItemPaymentMethodBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnDefaultPaymentMethod,
      @NonNull MaterialButton btnDeletePaymentMethod, @NonNull TextView tvPaymentMethod) {
    this.rootView = rootView;
    this.btnDefaultPaymentMethod = btnDefaultPaymentMethod;
    this.btnDeletePaymentMethod = btnDeletePaymentMethod;
    this.tvPaymentMethod = tvPaymentMethod;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the card comes back detached and without layout
    // params derived from a parent; the caller adds it to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentMethodBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // After btnDefaultPaymentMethod is found, id is overwritten with the next ID before each
    // lookup, so at a break it names the child that came back null.
    missingId: {
      id = R.id.btnDefaultPaymentMethod;
      MaterialButton btnDefaultPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (btnDefaultPaymentMethod == null) {
        break missingId;
      }

      id = R.id.btnDeletePaymentMethod;
      MaterialButton btnDeletePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      TextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      // If bind receives a root other than a MaterialCardView, this cast throws
      // ClassCastException.
      return new ItemPaymentMethodBinding((MaterialCardView) rootView, btnDefaultPaymentMethod,
          btnDeletePaymentMethod, tvPaymentMethod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

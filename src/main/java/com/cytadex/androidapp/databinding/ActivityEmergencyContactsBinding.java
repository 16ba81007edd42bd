/*
 * Binds the three child views of the activity_emergency_contacts layout, a MaterialButton, a
 * RecyclerView and a TextView, under a LinearLayout root. inflate inflates the layout, optionally
 * attaches it to parent, and passes the root to bind, which looks up each view by id in order and
 * builds the binding only if all three are found; otherwise it throws a NullPointerException
 * naming the first missing id.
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

import com.google.android.material.button.MaterialButton;
import com.cytadex.androidapp.R;

public final class ActivityEmergencyContactsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddEmergencyContact;

  @NonNull
  public final RecyclerView rvEmergencyContacts;

  /**
   * Like the other fields, set once and never null; whether this text or the list is shown is left
   * to the caller.
   */
  @NonNull
  public final TextView tvEmergencyContactsEmpty;

  private ActivityEmergencyContactsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddEmergencyContact, @NonNull RecyclerView rvEmergencyContacts,
      @NonNull TextView tvEmergencyContactsEmpty) {
    this.rootView = rootView;
    this.btnAddEmergencyContact = btnAddEmergencyContact;
    this.rvEmergencyContacts = rvEmergencyContacts;
    this.tvEmergencyContactsEmpty = tvEmergencyContactsEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmergencyContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_emergency_contacts, parent, false);
    // parent must be non-null when attachToParent is true; the inflater itself is always told not
    // to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmergencyContactsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names the missing view; with
      // btnAddEmergencyContact present but rvEmergencyContacts absent, the message names
      // rvEmergencyContacts and tvEmergencyContactsEmpty is never looked up.
      id = R.id.btnAddEmergencyContact;
      MaterialButton btnAddEmergencyContact = ViewBindings.findChildViewById(rootView, id);
      if (btnAddEmergencyContact == null) {
        break missingId;
      }

      id = R.id.rvEmergencyContacts;
      RecyclerView rvEmergencyContacts = ViewBindings.findChildViewById(rootView, id);
      if (rvEmergencyContacts == null) {
        break missingId;
      }

      id = R.id.tvEmergencyContactsEmpty;
      TextView tvEmergencyContactsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmergencyContactsEmpty == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's root view is a LinearLayout.
      return new ActivityEmergencyContactsBinding((LinearLayout) rootView,
          btnAddEmergencyContact, rvEmergencyContacts, tvEmergencyContactsEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

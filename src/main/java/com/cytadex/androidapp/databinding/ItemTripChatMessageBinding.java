/*
 * Binds the item_trip_chat_message row, a LinearLayout with a body text view and a meta text view.
 * inflate creates the row and passes it to bind. bind resolves both children and throws
 * NullPointerException with the resource name of the first missing one; otherwise it returns a
 * binding whose two fields are non-null.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class ItemTripChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvChatBody;

  @NonNull
  public final TextView tvChatMeta;

  private ItemTripChatMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvChatBody,
      @NonNull TextView tvChatMeta) {
    this.rootView = rootView;
    this.tvChatBody = tvChatBody;
    this.tvChatMeta = tvChatMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTripChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTripChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the row itself is returned; the addView below attaches
    // it only when asked.
    View root = inflater.inflate(R.layout.item_trip_chat_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTripChatMessageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    // tvChatBody is checked before tvChatMeta, so when both are absent only tvChatBody is named in
    // the exception.
    missingId: {
      id = R.id.tvChatBody;
      TextView tvChatBody = ViewBindings.findChildViewById(rootView, id);
      if (tvChatBody == null) {
        break missingId;
      }

      id = R.id.tvChatMeta;
      TextView tvChatMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMeta == null) {
        break missingId;
      }

      // Casting to LinearLayout matches the type getRoot returns; a different root type throws
      // ClassCastException here.
      return new ItemTripChatMessageBinding((LinearLayout) rootView, tvChatBody, tvChatMeta);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

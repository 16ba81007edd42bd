/*
 * Holds final references to the four children of a counter-offer row: accept and reject
 * MaterialButtons and two text views, all under a LinearLayout root. inflate() builds the row,
 * adds it to a parent when asked, and passes it to bind(). bind() looks up each id and constructs
 * the binding only when all four are present. Because bind() takes an already inflated view, it
 * can also bind a row created elsewhere.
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

import com.google.android.material.button.MaterialButton;
import com.cytadex.androidapp.R;

/**
 * Counter-offer row with driver name, offer details and accept/reject buttons.
 */
public final class ItemCounterOfferBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind(), so that view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAcceptOffer;

  @NonNull
  public final MaterialButton btnRejectOffer;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvOfferMeta;

  private ItemCounterOfferBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAcceptOffer, @NonNull MaterialButton btnRejectOffer,
      @NonNull TextView tvDriverName, @NonNull TextView tvOfferMeta) {
    this.rootView = rootView;
    this.btnAcceptOffer = btnAcceptOffer;
    this.btnRejectOffer = btnRejectOffer;
    this.tvDriverName = tvDriverName;
    this.tvOfferMeta = tvOfferMeta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCounterOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true; inflation itself never attaches, and the
   * root is added with addView afterwards.
   */
  @NonNull
  public static ItemCounterOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_counter_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order accept, reject, driver name, meta. The first one missing stops the
   * rest and is the one reported; for example, with both text views absent, the error names
   * tvDriverName.
   */
  @NonNull
  public static ItemCounterOfferBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported below by its resource name.
    int id;
    missingId: {
      id = R.id.btnAcceptOffer;
      MaterialButton btnAcceptOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptOffer == null) {
        break missingId;
      }

      id = R.id.btnRejectOffer;
      MaterialButton btnRejectOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnRejectOffer == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tvOfferMeta;
      TextView tvOfferMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferMeta == null) {
        break missingId;
      }

      // Reached only with all four views found; this is the only place the root is cast to
      // LinearLayout.
      return new ItemCounterOfferBinding((LinearLayout) rootView, btnAcceptOffer, btnRejectOffer,
          tvDriverName, tvOfferMeta);
    }
    // Turns the id of the first failed lookup into its package:type/name resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the promo campaign screen, a FrameLayout root with close, call-to-action and dismiss
 * buttons, an image and three text labels. Each inflate overload loads the layout and passes its
 * root to bind. bind checks the seven ids in a fixed order and calls the private constructor only
 * when all are found. The first missing one stops the search, and its resource name goes into a
 * NullPointerException. The resulting object just exposes the found views and the root.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cytadex.androidapp.R;

public final class ActivityPromoCampaignBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The close control is an ImageButton while the other two actions are MaterialButtons, so a
   * layout change that swaps these classes must also change the field types here.
   */
  @NonNull
  public final ImageButton btnPromoClose;

  @NonNull
  public final MaterialButton btnPromoCta;

  @NonNull
  public final MaterialButton btnPromoDismiss;

  @NonNull
  public final ImageView imgPromo;

  @NonNull
  public final TextView tvPromoBody;

  @NonNull
  public final TextView tvPromoHighlight;

  @NonNull
  public final TextView tvPromoTitle;

  /**
   * Private and reached only from bind after every lookup succeeded, so none of the seven fields
   * is ever null.
   */
  private ActivityPromoCampaignBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnPromoClose, @NonNull MaterialButton btnPromoCta,
      @NonNull MaterialButton btnPromoDismiss, @NonNull ImageView imgPromo,
      @NonNull TextView tvPromoBody, @NonNull TextView tvPromoHighlight,
      @NonNull TextView tvPromoTitle) {
    this.rootView = rootView;
    this.btnPromoClose = btnPromoClose;
    this.btnPromoCta = btnPromoCta;
    this.btnPromoDismiss = btnPromoDismiss;
    this.imgPromo = imgPromo;
    this.tvPromoBody = tvPromoBody;
    this.tvPromoHighlight = tvPromoHighlight;
    this.tvPromoTitle = tvPromoTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPromoCampaignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPromoCampaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned root is the layout's own FrameLayout;
    // attaching, when requested, happens through parent.addView, which needs parent non-null.
    View root = inflater.inflate(R.layout.activity_promo_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPromoCampaignBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block turns any null lookup into a jump to the throw below with id still set.
    // Example: if only tvPromoHighlight is missing, the five earlier lookups succeed, id is
    // R.id.tvPromoHighlight, and tvPromoTitle is never looked up.
    missingId: {
      id = R.id.btnPromoClose;
      ImageButton btnPromoClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPromoClose == null) {
        break missingId;
      }

      id = R.id.btnPromoCta;
      MaterialButton btnPromoCta = ViewBindings.findChildViewById(rootView, id);
      if (btnPromoCta == null) {
        break missingId;
      }

      id = R.id.btnPromoDismiss;
      MaterialButton btnPromoDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnPromoDismiss == null) {
        break missingId;
      }

      id = R.id.imgPromo;
      ImageView imgPromo = ViewBindings.findChildViewById(rootView, id);
      if (imgPromo == null) {
        break missingId;
      }

      id = R.id.tvPromoBody;
      TextView tvPromoBody = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoBody == null) {
        break missingId;
      }

      id = R.id.tvPromoHighlight;
      TextView tvPromoHighlight = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoHighlight == null) {
        break missingId;
      }

      id = R.id.tvPromoTitle;
      TextView tvPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoTitle == null) {
        break missingId;
      }

      // The cast to FrameLayout fails with ClassCastException if the layout's root is of another
      // type. Several arguments share a type, two MaterialButtons and three TextViews, so their
      // order must match the constructor or fields receive the wrong views.
      return new ActivityPromoCampaignBinding((FrameLayout) rootView, btnPromoClose, btnPromoCta,
          btnPromoDismiss, imgPromo, tvPromoBody, tvPromoHighlight, tvPromoTitle);
    }
    // Converts the id into its package:type/entry resource name so the error shows which view is
    // missing rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

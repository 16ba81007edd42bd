/*
 * Collects the views of the activity_driver_earnings layout into one object: the root
 * LinearLayout, a MaterialButton and eight TextViews for earnings, wallet and error text. Both
 * inflate overloads lead into bind, which looks up every view by id in a fixed order and reaches
 * the private constructor only when all nine are found, so no instance ever has a null field. If
 * an id is missing, bind throws a NullPointerException naming that resource instead of returning a
 * partial binding. Nothing is shared between instances, and each call wraps only the views it was
 * given.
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

public final class ActivityDriverEarningsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout rather
   * than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRequestPayout;

  @NonNull
  public final TextView tvEarningsError;

  @NonNull
  public final TextView tvEarningsToday;

  @NonNull
  public final TextView tvEarningsTodayMeta;

  @NonNull
  public final TextView tvEarningsWeek;

  @NonNull
  public final TextView tvEarningsWeekMeta;

  @NonNull
  public final TextView tvWalletBalance;

  @NonNull
  public final TextView tvWalletCommission;

  @NonNull
  public final TextView tvWalletGross;

  /**
   * Only bind calls this, and only after all nine lookups succeed. The parameter order must match
   * that call, because eight parameters share the TextView type and a swap would still compile.
   */
  private ActivityDriverEarningsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRequestPayout, @NonNull TextView tvEarningsError,
      @NonNull TextView tvEarningsToday, @NonNull TextView tvEarningsTodayMeta,
      @NonNull TextView tvEarningsWeek, @NonNull TextView tvEarningsWeekMeta,
      @NonNull TextView tvWalletBalance, @NonNull TextView tvWalletCommission,
      @NonNull TextView tvWalletGross) {
    this.rootView = rootView;
    this.btnRequestPayout = btnRequestPayout;
    this.tvEarningsError = tvEarningsError;
    this.tvEarningsToday = tvEarningsToday;
    this.tvEarningsTodayMeta = tvEarningsTodayMeta;
    this.tvEarningsWeek = tvEarningsWeek;
    this.tvEarningsWeekMeta = tvEarningsWeekMeta;
    this.tvWalletBalance = tvWalletBalance;
    this.tvWalletCommission = tvWalletCommission;
    this.tvWalletGross = tvWalletGross;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverEarningsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverEarningsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root, not the parent. The
    // parent only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_driver_earnings, parent, false);
    // Attaching needs a non-null parent; passing true with a null parent throws a
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverEarningsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed check breaks out of this block and skips the return. id is left on the view that
    // was missing, so only the first miss in lookup order is reported.
    missingId: {
      id = R.id.btnRequestPayout;
      MaterialButton btnRequestPayout = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestPayout == null) {
        break missingId;
      }

      id = R.id.tvEarningsError;
      TextView tvEarningsError = ViewBindings.findChildViewById(rootView, id);
      if (tvEarningsError == null) {
        break missingId;
      }

      id = R.id.tvEarningsToday;
      TextView tvEarningsToday = ViewBindings.findChildViewById(rootView, id);
      if (tvEarningsToday == null) {
        break missingId;
      }

      id = R.id.tvEarningsTodayMeta;
      TextView tvEarningsTodayMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvEarningsTodayMeta == null) {
        break missingId;
      }

      id = R.id.tvEarningsWeek;
      TextView tvEarningsWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvEarningsWeek == null) {
        break missingId;
      }

      id = R.id.tvEarningsWeekMeta;
      TextView tvEarningsWeekMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvEarningsWeekMeta == null) {
        break missingId;
      }

      id = R.id.tvWalletBalance;
      TextView tvWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletBalance == null) {
        break missingId;
      }

      id = R.id.tvWalletCommission;
      TextView tvWalletCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletCommission == null) {
        break missingId;
      }

      id = R.id.tvWalletGross;
      TextView tvWalletGross = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletGross == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, and this happens only
      // after all nine lookups have passed.
      return new ActivityDriverEarningsBinding((LinearLayout) rootView, btnRequestPayout,
          tvEarningsError, tvEarningsToday, tvEarningsTodayMeta, tvEarningsWeek, tvEarningsWeekMeta,
          tvWalletBalance, tvWalletCommission, tvWalletGross);
    }
    // getResourceName makes the message readable; for example, it ends in id/tvWalletGross when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

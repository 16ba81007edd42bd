/*
 * Binds a layout of four text views, identified by amount, details, hint and label ids, under a
 * LinearLayout root. The one-argument inflate yields a root with no parent, which the caller
 * places in a container of its own. bind checks the four ids in a fixed order and throws on the
 * first one missing.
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

public final class DialogDriverCashCollectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCashCollectAmount;

  @NonNull
  public final TextView tvCashCollectDetails;

  @NonNull
  public final TextView tvCashCollectHint;

  @NonNull
  public final TextView tvCashCollectLabel;

  /**
   * All four parameters are TextViews, so two swapped arguments would compile and silently bind
   * the wrong views. The call in bind must keep this exact order.
   */
  private DialogDriverCashCollectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCashCollectAmount, @NonNull TextView tvCashCollectDetails,
      @NonNull TextView tvCashCollectHint, @NonNull TextView tvCashCollectLabel) {
    this.rootView = rootView;
    this.tvCashCollectAmount = tvCashCollectAmount;
    this.tvCashCollectDetails = tvCashCollectDetails;
    this.tvCashCollectHint = tvCashCollectHint;
    this.tvCashCollectLabel = tvCashCollectLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDriverCashCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes from the XML are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDriverCashCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent, if any, only supplies layout params. A true
    // attachToParent requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_driver_cash_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDriverCashCollectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, and a null result breaks out with that id kept. If only
    // tvCashCollectHint is absent, the first two lookups succeed and the break leaves id at
    // R.id.tvCashCollectHint. The message then names that view, and tvCashCollectLabel is never
    // searched.
    missingId: {
      id = R.id.tvCashCollectAmount;
      TextView tvCashCollectAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCashCollectAmount == null) {
        break missingId;
      }

      id = R.id.tvCashCollectDetails;
      TextView tvCashCollectDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvCashCollectDetails == null) {
        break missingId;
      }

      id = R.id.tvCashCollectHint;
      TextView tvCashCollectHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCashCollectHint == null) {
        break missingId;
      }

      id = R.id.tvCashCollectLabel;
      TextView tvCashCollectLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCashCollectLabel == null) {
        break missingId;
      }

      // Reached only when all four views were found. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new DialogDriverCashCollectBinding((LinearLayout) rootView, tvCashCollectAmount,
          tvCashCollectDetails, tvCashCollectHint, tvCashCollectLabel);
    }
    // Turns the id left by the failed step into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the seven child views of R.layout.dialog_payment_validation. These are an
 * icon TextView, a Material CircularProgressIndicator, two plain View ring elements, and three
 * TextViews for title, subtitle and amount. inflate creates the tree from a LayoutInflater and
 * delegates to bind. bind fetches each child by id in declaration order and either returns a fully
 * populated binding or throws, naming the first missing id.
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

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.cytadex.androidapp.R;

public final class DialogPaymentValidationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView payIcon;

  @NonNull
  public final CircularProgressIndicator payProgress;

  /**
   * Both rings are bound as plain View, so only View-level operations such as visibility, alpha or
   * animation are available on them without a cast.
   */
  @NonNull
  public final View payRingInner;

  @NonNull
  public final View payRingOuter;

  @NonNull
  public final TextView tvPayAmount;

  @NonNull
  public final TextView tvPaySubtitle;

  @NonNull
  public final TextView tvPayTitle;

  private DialogPaymentValidationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView payIcon, @NonNull CircularProgressIndicator payProgress,
      @NonNull View payRingInner, @NonNull View payRingOuter, @NonNull TextView tvPayAmount,
      @NonNull TextView tvPaySubtitle, @NonNull TextView tvPayTitle) {
    this.rootView = rootView;
    this.payIcon = payIcon;
    this.payProgress = payProgress;
    this.payRingInner = payRingInner;
    this.payRingOuter = payRingOuter;
    this.tvPayAmount = tvPayAmount;
    this.tvPaySubtitle = tvPaySubtitle;
    this.tvPayTitle = tvPayTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the root's own layout_ attributes get no params from a
   * container. The caller supplies params when adding the root elsewhere.
   */
  @NonNull
  public static DialogPaymentValidationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_payment_validation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentValidationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.payIcon;
      TextView payIcon = ViewBindings.findChildViewById(rootView, id);
      if (payIcon == null) {
        break missingId;
      }

      // The generic lookup is cast at this assignment, so a view with this id but a different
      // class fails with ClassCastException instead of the missing-view error.
      id = R.id.payProgress;
      CircularProgressIndicator payProgress = ViewBindings.findChildViewById(rootView, id);
      if (payProgress == null) {
        break missingId;
      }

      id = R.id.payRingInner;
      View payRingInner = ViewBindings.findChildViewById(rootView, id);
      if (payRingInner == null) {
        break missingId;
      }

      id = R.id.payRingOuter;
      View payRingOuter = ViewBindings.findChildViewById(rootView, id);
      if (payRingOuter == null) {
        break missingId;
      }

      id = R.id.tvPayAmount;
      TextView tvPayAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAmount == null) {
        break missingId;
      }

      id = R.id.tvPaySubtitle;
      TextView tvPaySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaySubtitle == null) {
        break missingId;
      }

      id = R.id.tvPayTitle;
      TextView tvPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTitle == null) {
        break missingId;
      }

      return new DialogPaymentValidationBinding((LinearLayout) rootView, payIcon, payProgress,
          payRingInner, payRingOuter, tvPayAmount, tvPaySubtitle, tvPayTitle);
    }
    // Reached only through a break, so id names the first view that could not be found. For
    // example, it reports payIcon when that view is absent, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

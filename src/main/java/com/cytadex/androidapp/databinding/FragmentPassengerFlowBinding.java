/*
 * Binds a layout whose root view is itself a FragmentContainerView, so no child lookup is needed:
 * bind checks for null, then uses the root for both rootView and passengerNavHost.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.cytadex.androidapp.R;

public final class FragmentPassengerFlowBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Same object as rootView; bind sets both from the one argument.
   */
  @NonNull
  public final FragmentContainerView passengerNavHost;

  private FragmentPassengerFlowBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView passengerNavHost) {
    this.rootView = rootView;
    this.passengerNavHost = passengerNavHost;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPassengerFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPassengerFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_passenger_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPassengerFlowBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check; a null root throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast without a type check, so a root of another type throws ClassCastException.
    FragmentContainerView passengerNavHost = (FragmentContainerView) rootView;

    return new FragmentPassengerFlowBinding((FragmentContainerView) rootView, passengerNavHost);
  }
}

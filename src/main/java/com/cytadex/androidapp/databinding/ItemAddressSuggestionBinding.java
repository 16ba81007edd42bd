/*
 * Wraps the address suggestion layout, whose root is a single TextView. The binding's one child
 * reference is that root, so bind() does no id lookup at all; it checks for null and casts.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytadex.androidapp.R;

public final class ItemAddressSuggestionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same instance as rootView; both come from one cast in bind().
   */
  @NonNull
  public final TextView tvSuggestion;

  private ItemAddressSuggestionBinding(@NonNull TextView rootView,
      @NonNull TextView tvSuggestion) {
    this.rootView = rootView;
    this.tvSuggestion = tvSuggestion;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_address_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressSuggestionBinding bind(@NonNull View rootView) {
    // With no ids to look up, there are only two ways bind() can fail. This check throws
    // NullPointerException for null, and the cast below throws ClassCastException when the root is
    // not a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvSuggestion = (TextView) rootView;

    return new ItemAddressSuggestionBinding((TextView) rootView, tvSuggestion);
  }
}

/*
 * Binds the quick action layout, an ImageButton and a TextView label under a LinearLayout root, so
 * callers get both views as typed final fields. inflate() creates the views and passes the root to
 * bind(). bind() resolves both ids and constructs the binding only when both are present,
 * otherwise it throws a NullPointerException naming the missing id.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

/**
 * Quick action include (icon button + label).
 */
public final class IncludeQuickActionBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind(), so that view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnQuickAction;

  @NonNull
  public final TextView tvQuickActionLabel;

  private IncludeQuickActionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnQuickAction, @NonNull TextView tvQuickActionLabel) {
    this.rootView = rootView;
    this.btnQuickAction = btnQuickAction;
    this.tvQuickActionLabel = tvQuickActionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root stays detached and the caller must add it somewhere.
   */
  @NonNull
  public static IncludeQuickActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it after
   * inflation.
   */
  @NonNull
  public static IncludeQuickActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_quick_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * btnQuickAction is checked first, so if both ids are missing the message names the button.
   */
  @NonNull
  public static IncludeQuickActionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported below by its resource name.
    int id;
    missingId: {
      id = R.id.btnQuickAction;
      ImageButton btnQuickAction = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAction == null) {
        break missingId;
      }

      id = R.id.tvQuickActionLabel;
      TextView tvQuickActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickActionLabel == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException instead of the missing-view error.
      return new IncludeQuickActionBinding((LinearLayout) rootView, btnQuickAction,
          tvQuickActionLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the brand header layout, a logo image and a tagline text under a LinearLayout root, to
 * final fields. inflate() builds the views, and bind() resolves both ids; the binding is
 * constructed only if both are found.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

/**
 * Brand header include: logo and tagline.
 */
public final class IncludeBrandHeaderBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind(), so that view must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBrandLogo;

  @NonNull
  public final TextView tvBrandTagline;

  private IncludeBrandHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgBrandLogo, @NonNull TextView tvBrandTagline) {
    this.rootView = rootView;
    this.imgBrandLogo = imgBrandLogo;
    this.tvBrandTagline = tvBrandTagline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBrandHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation. Attaching happens through addView
   * afterwards, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static IncludeBrandHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_brand_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * imgBrandLogo is checked before tvBrandTagline, so when both are missing the error names the
   * logo's id.
   */
  @NonNull
  public static IncludeBrandHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported below by its resource name.
    int id;
    missingId: {
      id = R.id.imgBrandLogo;
      ImageView imgBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgBrandLogo == null) {
        break missingId;
      }

      id = R.id.tvBrandTagline;
      TextView tvBrandTagline = ViewBindings.findChildViewById(rootView, id);
      if (tvBrandTagline == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass; a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new IncludeBrandHeaderBinding((LinearLayout) rootView, imgBrandLogo, tvBrandTagline);
    }
    // Turns the id left over from the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

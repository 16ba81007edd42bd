/*
 * Binds five views of view_driver_search_animation, whose content is inflated straight into an
 * existing parent. bind then runs on that parent, so getRoot returns the caller's container rather
 * than a view created from the layout. Four of the views are kept as plain View and one as
 * TextView.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class ViewDriverSearchAnimationBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was given to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View searchCore;

  @NonNull
  public final View searchRing1;

  @NonNull
  public final View searchRing2;

  @NonNull
  public final View searchRing3;

  @NonNull
  public final TextView searchServiceIcon;

  private ViewDriverSearchAnimationBinding(@NonNull View rootView, @NonNull View searchCore,
      @NonNull View searchRing1, @NonNull View searchRing2, @NonNull View searchRing3,
      @NonNull TextView searchServiceIcon) {
    this.rootView = rootView;
    this.searchCore = searchCore;
    this.searchRing1 = searchRing1;
    this.searchRing2 = searchRing2;
    this.searchRing3 = searchRing3;
    this.searchServiceIcon = searchServiceIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is required because the layout's content is attached to it; the explicit check throws
   * NullPointerException with the message "parent" before inflation.
   */
  @NonNull
  public static ViewDriverSearchAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, which is why bind receives
    // parent and not the return value.
    inflater.inflate(R.layout.view_driver_search_animation, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDriverSearchAnimationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first missing id breaks out with id still set to it; the return is reached only when all
    // five lookups succeed.
    missingId: {
      id = R.id.searchCore;
      View searchCore = ViewBindings.findChildViewById(rootView, id);
      if (searchCore == null) {
        break missingId;
      }

      id = R.id.searchRing1;
      View searchRing1 = ViewBindings.findChildViewById(rootView, id);
      if (searchRing1 == null) {
        break missingId;
      }

      id = R.id.searchRing2;
      View searchRing2 = ViewBindings.findChildViewById(rootView, id);
      if (searchRing2 == null) {
        break missingId;
      }

      id = R.id.searchRing3;
      View searchRing3 = ViewBindings.findChildViewById(rootView, id);
      if (searchRing3 == null) {
        break missingId;
      }

      id = R.id.searchServiceIcon;
      TextView searchServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchServiceIcon == null) {
        break missingId;
      }

      return new ViewDriverSearchAnimationBinding(rootView, searchCore, searchRing1, searchRing2,
          searchRing3, searchServiceIcon);
    }
    // Example: if searchRing2 is missing, searchCore and searchRing1 are found, id equals
    // R.id.searchRing2, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the item_driver_document card and exposes its upload button and three text views as public
 * final fields. A caller either inflates the layout, optionally adding it to a parent, or passes
 * an existing card to bind. In both cases bind resolves all four children before constructing, so
 * no field of a returned instance is null.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.cytadex.androidapp.R;

public final class ItemDriverDocumentBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnUploadDoc;

  @NonNull
  public final TextView tvDocDescription;

  @NonNull
  public final TextView tvDocLabel;

  @NonNull
  public final TextView tvDocStatus;

  private ItemDriverDocumentBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnUploadDoc, @NonNull TextView tvDocDescription,
      @NonNull TextView tvDocLabel, @NonNull TextView tvDocStatus) {
    this.rootView = rootView;
    this.btnUploadDoc = btnUploadDoc;
    this.tvDocDescription = tvDocDescription;
    this.tvDocLabel = tvDocLabel;
    this.tvDocStatus = tvDocStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDriverDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDriverDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_driver_document, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null; otherwise this call throws
      // NullPointerException before any binding is attempted.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDriverDocumentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.btnUploadDoc;
      MaterialButton btnUploadDoc = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadDoc == null) {
        break missingId;
      }

      id = R.id.tvDocDescription;
      TextView tvDocDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDocDescription == null) {
        break missingId;
      }

      id = R.id.tvDocLabel;
      TextView tvDocLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDocLabel == null) {
        break missingId;
      }

      id = R.id.tvDocStatus;
      TextView tvDocStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDocStatus == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a root that is not a
      // MaterialCardView fails with ClassCastException rather than the missing-view error.
      return new ItemDriverDocumentBinding((MaterialCardView) rootView, btnUploadDoc,
          tvDocDescription, tvDocLabel, tvDocStatus);
    }
    // Resources.getResourceName turns the numeric id of the failed lookup into its
    // package:type/entry name. The message therefore shows the layout ID, for example one ending
    // in id/tvDocLabel, instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

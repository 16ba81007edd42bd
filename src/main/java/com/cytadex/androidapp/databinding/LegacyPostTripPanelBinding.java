/*
 * Gives typed references to the views of the legacy_post_trip_panel layout: a rating bar, a
 * comment field with its input layout, tag and tip chips with their groups, a summary text and two
 * buttons. inflate builds the tree and passes its root to bind. bind looks up 15 child ids in
 * order, hands them to the private constructor and throws on the first one that is absent. The
 * root must be a LinearLayout, which is exposed both by getRoot and as postTripPanel.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cytadex.androidapp.R;

public final class LegacyPostTripPanelBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as postTripPanel.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPostTripDone;

  @NonNull
  public final MaterialButton btnSubmitRating;

  @NonNull
  public final ChipGroup chipRatingTags;

  @NonNull
  public final Chip chipTagAmable;

  @NonNull
  public final Chip chipTagConduccionSegura;

  @NonNull
  public final Chip chipTagPuntual;

  @NonNull
  public final Chip chipTagVehiculoLimpio;

  @NonNull
  public final Chip chipTip1000;

  @NonNull
  public final Chip chipTip2000;

  @NonNull
  public final Chip chipTip5000;

  @NonNull
  public final ChipGroup chipTipGroup;

  @NonNull
  public final TextInputEditText etRatingComment;

  /**
   * Filled by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout postTripPanel;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextInputLayout tilRatingComment;

  @NonNull
  public final TextView tvPostTripSummary;

  /**
   * Only bind calls this, so every field holds a view that was found; the argument order must
   * match that call.
   */
  private LegacyPostTripPanelBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPostTripDone, @NonNull MaterialButton btnSubmitRating,
      @NonNull ChipGroup chipRatingTags, @NonNull Chip chipTagAmable,
      @NonNull Chip chipTagConduccionSegura, @NonNull Chip chipTagPuntual,
      @NonNull Chip chipTagVehiculoLimpio, @NonNull Chip chipTip1000, @NonNull Chip chipTip2000,
      @NonNull Chip chipTip5000, @NonNull ChipGroup chipTipGroup,
      @NonNull TextInputEditText etRatingComment, @NonNull LinearLayout postTripPanel,
      @NonNull RatingBar ratingBar, @NonNull TextInputLayout tilRatingComment,
      @NonNull TextView tvPostTripSummary) {
    this.rootView = rootView;
    this.btnPostTripDone = btnPostTripDone;
    this.btnSubmitRating = btnSubmitRating;
    this.chipRatingTags = chipRatingTags;
    this.chipTagAmable = chipTagAmable;
    this.chipTagConduccionSegura = chipTagConduccionSegura;
    this.chipTagPuntual = chipTagPuntual;
    this.chipTagVehiculoLimpio = chipTagVehiculoLimpio;
    this.chipTip1000 = chipTip1000;
    this.chipTip2000 = chipTip2000;
    this.chipTip5000 = chipTip5000;
    this.chipTipGroup = chipTipGroup;
    this.etRatingComment = etRatingComment;
    this.postTripPanel = postTripPanel;
    this.ratingBar = ratingBar;
    this.tilRatingComment = tilRatingComment;
    this.tvPostTripSummary = tvPostTripSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the caller must attach getRoot() and the root gets no parent-derived layout
   * params.
   */
  @NonNull
  public static LegacyPostTripPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false so layout params come from parent, then adds the root only when
   * attachToParent is true. A null parent with attachToParent true fails at addView.
   */
  @NonNull
  public static LegacyPostTripPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.legacy_post_trip_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegacyPostTripPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing id breaks out of this block with id still set to that id; falling through to the
    // return means all 15 views were found.
    missingId: {
      id = R.id.btnPostTripDone;
      // The generic lookup is cast to the declared type on assignment, so a wrong class with a
      // matching id throws ClassCastException instead of reaching the missing-view message.
      MaterialButton btnPostTripDone = ViewBindings.findChildViewById(rootView, id);
      if (btnPostTripDone == null) {
        break missingId;
      }

      id = R.id.btnSubmitRating;
      MaterialButton btnSubmitRating = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRating == null) {
        break missingId;
      }

      id = R.id.chipRatingTags;
      ChipGroup chipRatingTags = ViewBindings.findChildViewById(rootView, id);
      if (chipRatingTags == null) {
        break missingId;
      }

      id = R.id.chipTagAmable;
      Chip chipTagAmable = ViewBindings.findChildViewById(rootView, id);
      if (chipTagAmable == null) {
        break missingId;
      }

      id = R.id.chipTagConduccionSegura;
      Chip chipTagConduccionSegura = ViewBindings.findChildViewById(rootView, id);
      if (chipTagConduccionSegura == null) {
        break missingId;
      }

      id = R.id.chipTagPuntual;
      Chip chipTagPuntual = ViewBindings.findChildViewById(rootView, id);
      if (chipTagPuntual == null) {
        break missingId;
      }

      id = R.id.chipTagVehiculoLimpio;
      Chip chipTagVehiculoLimpio = ViewBindings.findChildViewById(rootView, id);
      if (chipTagVehiculoLimpio == null) {
        break missingId;
      }

      id = R.id.chipTip1000;
      Chip chipTip1000 = ViewBindings.findChildViewById(rootView, id);
      if (chipTip1000 == null) {
        break missingId;
      }

      id = R.id.chipTip2000;
      Chip chipTip2000 = ViewBindings.findChildViewById(rootView, id);
      if (chipTip2000 == null) {
        break missingId;
      }

      id = R.id.chipTip5000;
      Chip chipTip5000 = ViewBindings.findChildViewById(rootView, id);
      if (chipTip5000 == null) {
        break missingId;
      }

      id = R.id.chipTipGroup;
      ChipGroup chipTipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipTipGroup == null) {
        break missingId;
      }

      id = R.id.etRatingComment;
      TextInputEditText etRatingComment = ViewBindings.findChildViewById(rootView, id);
      if (etRatingComment == null) {
        break missingId;
      }

      // This cast runs after twelve lookups. With a non-LinearLayout root, a missing earlier id is
      // reported first; otherwise ClassCastException is thrown here.
      LinearLayout postTripPanel = (LinearLayout) rootView;

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tilRatingComment;
      TextInputLayout tilRatingComment = ViewBindings.findChildViewById(rootView, id);
      if (tilRatingComment == null) {
        break missingId;
      }

      id = R.id.tvPostTripSummary;
      TextView tvPostTripSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvPostTripSummary == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in postTripPanel.
      return new LegacyPostTripPanelBinding((LinearLayout) rootView, btnPostTripDone,
          btnSubmitRating, chipRatingTags, chipTagAmable, chipTagConduccionSegura, chipTagPuntual,
          chipTagVehiculoLimpio, chipTip1000, chipTip2000, chipTip5000, chipTipGroup,
          etRatingComment, postTripPanel, ratingBar, tilRatingComment, tvPostTripSummary);
    }
    // Example: if chipTip2000 is absent, the eight lookups before it pass and the message names
    // chipTip2000's resource; chipTip5000 and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

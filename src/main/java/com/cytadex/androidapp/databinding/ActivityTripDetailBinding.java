/*
 * Collects typed references to the trip detail layout. It covers a map and its frame, text views
 * for status, route, driver and receipt, and rating controls (a bar, four tag chips in a chip
 * group, a comment field, a submit button and two labels), plus retry and receipt buttons.
 * Instances come only from bind, reached directly or through the inflate methods, after all
 * nineteen child ids are found under a ScrollView root. The references are final, so a binding
 * stays tied to the tree it was built from; each inflate call creates a new tree and a new
 * binding.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.cytadex.androidapp.R;
import com.cytadex.androidapp.map.CytadexMapView;

public final class ActivityTripDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot with its ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnRetryTripDetail;

  @NonNull
  public final MaterialButton btnSubmitRatingDetail;

  @NonNull
  public final MaterialButton btnViewReceipt;

  /**
   * The group and each of the four tag chips are looked up separately from the root, so each one
   * is required on its own. Removing one chip id from the layout makes bind throw even if the
   * group is still present.
   */
  @NonNull
  public final ChipGroup chipRatingTags;

  @NonNull
  public final Chip chipTagAmableDetail;

  @NonNull
  public final Chip chipTagConduccionDetail;

  @NonNull
  public final Chip chipTagPuntualDetail;

  @NonNull
  public final Chip chipTagVehiculoDetail;

  @NonNull
  public final TextInputEditText etRatingCommentDetail;

  @NonNull
  public final RatingBar ratingBarDetail;

  @NonNull
  public final LinearLayout ratingPanel;

  /**
   * Declared as the app's own CytadexMapView type, so the layout must use that class under this
   * id. A different view under the same id passes the null check but fails the cast in bind.
   */
  @NonNull
  public final CytadexMapView tripDetailMap;

  /**
   * Looked up separately from tripDetailMap, so the frame's id is required as well.
   */
  @NonNull
  public final FrameLayout tripDetailMapFrame;

  @NonNull
  public final TextView tvRateTitleDetail;

  @NonNull
  public final TextView tvRatingDone;

  @NonNull
  public final TextView tvTripDetailDriver;

  @NonNull
  public final TextView tvTripDetailReceipt;

  @NonNull
  public final TextView tvTripDetailRoute;

  @NonNull
  public final TextView tvTripDetailStatus;

  /**
   * Private, so bind is the only caller. Many parameters share TextView, Chip or MaterialButton
   * types, so swapped arguments would still compile; the call in bind must match this order
   * exactly.
   */
  private ActivityTripDetailBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnRetryTripDetail, @NonNull MaterialButton btnSubmitRatingDetail,
      @NonNull MaterialButton btnViewReceipt, @NonNull ChipGroup chipRatingTags,
      @NonNull Chip chipTagAmableDetail, @NonNull Chip chipTagConduccionDetail,
      @NonNull Chip chipTagPuntualDetail, @NonNull Chip chipTagVehiculoDetail,
      @NonNull TextInputEditText etRatingCommentDetail, @NonNull RatingBar ratingBarDetail,
      @NonNull LinearLayout ratingPanel, @NonNull CytadexMapView tripDetailMap,
      @NonNull FrameLayout tripDetailMapFrame, @NonNull TextView tvRateTitleDetail,
      @NonNull TextView tvRatingDone, @NonNull TextView tvTripDetailDriver,
      @NonNull TextView tvTripDetailReceipt, @NonNull TextView tvTripDetailRoute,
      @NonNull TextView tvTripDetailStatus) {
    this.rootView = rootView;
    this.btnRetryTripDetail = btnRetryTripDetail;
    this.btnSubmitRatingDetail = btnSubmitRatingDetail;
    this.btnViewReceipt = btnViewReceipt;
    this.chipRatingTags = chipRatingTags;
    this.chipTagAmableDetail = chipTagAmableDetail;
    this.chipTagConduccionDetail = chipTagConduccionDetail;
    this.chipTagPuntualDetail = chipTagPuntualDetail;
    this.chipTagVehiculoDetail = chipTagVehiculoDetail;
    this.etRatingCommentDetail = etRatingCommentDetail;
    this.ratingBarDetail = ratingBarDetail;
    this.ratingPanel = ratingPanel;
    this.tripDetailMap = tripDetailMap;
    this.tripDetailMapFrame = tripDetailMapFrame;
    this.tvRateTitleDetail = tvRateTitleDetail;
    this.tvRatingDone = tvRatingDone;
    this.tvTripDetailDriver = tvTripDetailDriver;
    this.tvTripDetailReceipt = tvTripDetailReceipt;
    this.tvTripDetailRoute = tvTripDetailRoute;
    this.tvTripDetailStatus = tvTripDetailStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_* attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a given parent only provides layout params. Attaching is done
    // by hand, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_trip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id before searching, and a null result breaks out with that id kept
    // for the error below. The order is alphabetical by id name. For example, if both
    // tripDetailMap and tvTripDetailStatus are missing, the break happens at tripDetailMap, so
    // only that view is reported and the later lookups never run.
    missingId: {
      id = R.id.btnRetryTripDetail;
      // findChildViewById searches beneath rootView. The assignment to the declared type is where
      // a wrong view class would fail, with ClassCastException.
      MaterialButton btnRetryTripDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryTripDetail == null) {
        break missingId;
      }

      id = R.id.btnSubmitRatingDetail;
      MaterialButton btnSubmitRatingDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRatingDetail == null) {
        break missingId;
      }

      id = R.id.btnViewReceipt;
      MaterialButton btnViewReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnViewReceipt == null) {
        break missingId;
      }

      id = R.id.chipRatingTags;
      ChipGroup chipRatingTags = ViewBindings.findChildViewById(rootView, id);
      if (chipRatingTags == null) {
        break missingId;
      }

      id = R.id.chipTagAmableDetail;
      Chip chipTagAmableDetail = ViewBindings.findChildViewById(rootView, id);
      if (chipTagAmableDetail == null) {
        break missingId;
      }

      id = R.id.chipTagConduccionDetail;
      Chip chipTagConduccionDetail = ViewBindings.findChildViewById(rootView, id);
      if (chipTagConduccionDetail == null) {
        break missingId;
      }

      id = R.id.chipTagPuntualDetail;
      Chip chipTagPuntualDetail = ViewBindings.findChildViewById(rootView, id);
      if (chipTagPuntualDetail == null) {
        break missingId;
      }

      id = R.id.chipTagVehiculoDetail;
      Chip chipTagVehiculoDetail = ViewBindings.findChildViewById(rootView, id);
      if (chipTagVehiculoDetail == null) {
        break missingId;
      }

      id = R.id.etRatingCommentDetail;
      TextInputEditText etRatingCommentDetail = ViewBindings.findChildViewById(rootView, id);
      if (etRatingCommentDetail == null) {
        break missingId;
      }

      id = R.id.ratingBarDetail;
      RatingBar ratingBarDetail = ViewBindings.findChildViewById(rootView, id);
      if (ratingBarDetail == null) {
        break missingId;
      }

      id = R.id.ratingPanel;
      LinearLayout ratingPanel = ViewBindings.findChildViewById(rootView, id);
      if (ratingPanel == null) {
        break missingId;
      }

      id = R.id.tripDetailMap;
      CytadexMapView tripDetailMap = ViewBindings.findChildViewById(rootView, id);
      if (tripDetailMap == null) {
        break missingId;
      }

      id = R.id.tripDetailMapFrame;
      FrameLayout tripDetailMapFrame = ViewBindings.findChildViewById(rootView, id);
      if (tripDetailMapFrame == null) {
        break missingId;
      }

      id = R.id.tvRateTitleDetail;
      TextView tvRateTitleDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvRateTitleDetail == null) {
        break missingId;
      }

      id = R.id.tvRatingDone;
      TextView tvRatingDone = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingDone == null) {
        break missingId;
      }

      id = R.id.tvTripDetailDriver;
      TextView tvTripDetailDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailDriver == null) {
        break missingId;
      }

      id = R.id.tvTripDetailReceipt;
      TextView tvTripDetailReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailReceipt == null) {
        break missingId;
      }

      id = R.id.tvTripDetailRoute;
      TextView tvTripDetailRoute = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailRoute == null) {
        break missingId;
      }

      id = R.id.tvTripDetailStatus;
      TextView tvTripDetailStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailStatus == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The cast throws ClassCastException if the
      // root itself is not a ScrollView.
      return new ActivityTripDetailBinding((ScrollView) rootView, btnRetryTripDetail,
          btnSubmitRatingDetail, btnViewReceipt, chipRatingTags, chipTagAmableDetail,
          chipTagConduccionDetail, chipTagPuntualDetail, chipTagVehiculoDetail,
          etRatingCommentDetail, ratingBarDetail, ratingPanel, tripDetailMap,
          tripDetailMapFrame, tvRateTitleDetail, tvRatingDone, tvTripDetailDriver,
          tvTripDetailReceipt, tvTripDetailRoute, tvTripDetailStatus);
    }
    // Resolves the id left by the failed step to its full resource name, so the
    // NullPointerException message names the layout id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

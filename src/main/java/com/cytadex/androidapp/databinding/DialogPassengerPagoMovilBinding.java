/*
 * Wraps the view tree of R.layout.dialog_passenger_pago_movil in one object holding eight typed
 * children: three LinearLayout rows and five TextViews. Both inflate overloads end in bind, which
 * resolves every child by id and stops at the first one that is absent. A binding is therefore
 * never built with a null field. Callers fill the text views and reach the rows through the same
 * object.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytadex.androidapp.R;

public final class DialogPassengerPagoMovilBinding implements ViewBinding {
  /**
   * The root is typed ScrollView because bind casts the inflated root to ScrollView; a layout
   * whose root is another type fails that cast with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout rowPagoMovilBank;

  @NonNull
  public final LinearLayout rowPagoMovilCedula;

  @NonNull
  public final LinearLayout rowPagoMovilPhone;

  @NonNull
  public final TextView tvPagoMovilAmount;

  @NonNull
  public final TextView tvPagoMovilBank;

  @NonNull
  public final TextView tvPagoMovilCedula;

  @NonNull
  public final TextView tvPagoMovilDriver;

  @NonNull
  public final TextView tvPagoMovilPhone;

  private DialogPassengerPagoMovilBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout rowPagoMovilBank, @NonNull LinearLayout rowPagoMovilCedula,
      @NonNull LinearLayout rowPagoMovilPhone, @NonNull TextView tvPagoMovilAmount,
      @NonNull TextView tvPagoMovilBank, @NonNull TextView tvPagoMovilCedula,
      @NonNull TextView tvPagoMovilDriver, @NonNull TextView tvPagoMovilPhone) {
    this.rootView = rootView;
    this.rowPagoMovilBank = rowPagoMovilBank;
    this.rowPagoMovilCedula = rowPagoMovilCedula;
    this.rowPagoMovilPhone = rowPagoMovilPhone;
    this.tvPagoMovilAmount = tvPagoMovilAmount;
    this.tvPagoMovilBank = tvPagoMovilBank;
    this.tvPagoMovilCedula = tvPagoMovilCedula;
    this.tvPagoMovilDriver = tvPagoMovilDriver;
    this.tvPagoMovilPhone = tvPagoMovilPhone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPassengerPagoMovilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a null parent, the root gets no layout params from a container. When attachToParent is
   * true, parent must be non-null, because addView is called on it directly after inflating
   * without attaching.
   */
  @NonNull
  public static DialogPassengerPagoMovilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_passenger_pago_movil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPassengerPagoMovilBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null. id is set before each lookup, so the
    // error path can name the failed view. For example, if both tvPagoMovilAmount and
    // tvPagoMovilPhone are absent, only tvPagoMovilAmount is reported.
    missingId: {
      id = R.id.rowPagoMovilBank;
      LinearLayout rowPagoMovilBank = ViewBindings.findChildViewById(rootView, id);
      if (rowPagoMovilBank == null) {
        break missingId;
      }

      id = R.id.rowPagoMovilCedula;
      LinearLayout rowPagoMovilCedula = ViewBindings.findChildViewById(rootView, id);
      if (rowPagoMovilCedula == null) {
        break missingId;
      }

      id = R.id.rowPagoMovilPhone;
      LinearLayout rowPagoMovilPhone = ViewBindings.findChildViewById(rootView, id);
      if (rowPagoMovilPhone == null) {
        break missingId;
      }

      id = R.id.tvPagoMovilAmount;
      TextView tvPagoMovilAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPagoMovilAmount == null) {
        break missingId;
      }

      id = R.id.tvPagoMovilBank;
      TextView tvPagoMovilBank = ViewBindings.findChildViewById(rootView, id);
      if (tvPagoMovilBank == null) {
        break missingId;
      }

      id = R.id.tvPagoMovilCedula;
      TextView tvPagoMovilCedula = ViewBindings.findChildViewById(rootView, id);
      if (tvPagoMovilCedula == null) {
        break missingId;
      }

      id = R.id.tvPagoMovilDriver;
      TextView tvPagoMovilDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvPagoMovilDriver == null) {
        break missingId;
      }

      id = R.id.tvPagoMovilPhone;
      TextView tvPagoMovilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPagoMovilPhone == null) {
        break missingId;
      }

      return new DialogPassengerPagoMovilBinding((ScrollView) rootView, rowPagoMovilBank,
          rowPagoMovilCedula, rowPagoMovilPhone, tvPagoMovilAmount, tvPagoMovilBank,
          tvPagoMovilCedula, tvPagoMovilDriver, tvPagoMovilPhone);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // view's id name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

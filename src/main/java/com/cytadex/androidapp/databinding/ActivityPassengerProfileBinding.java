/*
 * Gives typed access to the passenger profile screen: a save button, name and phone inputs, and an
 * email label under a ScrollView root. inflate loads the layout and passes its root to bind. bind
 * looks up the four views in order and builds the binding only if all are present. Otherwise it
 * throws, naming the first missing id.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.cytadex.androidapp.R;

/**
 * Holds references only: every field is final and set once by the private constructor, which only
 * bind calls.
 */
public final class ActivityPassengerProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnSaveProfile;

  @NonNull
  public final TextInputEditText etProfileName;

  @NonNull
  public final TextInputEditText etProfilePhone;

  @NonNull
  public final TextView tvProfileEmail;

  private ActivityPassengerProfileBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnSaveProfile, @NonNull TextInputEditText etProfileName,
      @NonNull TextInputEditText etProfilePhone, @NonNull TextView tvProfileEmail) {
    this.rootView = rootView;
    this.btnSaveProfile = btnSaveProfile;
    this.etProfileName = etProfileName;
    this.etProfilePhone = etProfilePhone;
    this.tvProfileEmail = tvProfileEmail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPassengerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPassengerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so bind receives the inflated root itself; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_passenger_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPassengerProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id set to that view's id. For example, a missing
    // etProfilePhone skips the tvProfileEmail lookup and is the name reported.
    missingId: {
      id = R.id.btnSaveProfile;
      MaterialButton btnSaveProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveProfile == null) {
        break missingId;
      }

      id = R.id.etProfileName;
      TextInputEditText etProfileName = ViewBindings.findChildViewById(rootView, id);
      if (etProfileName == null) {
        break missingId;
      }

      id = R.id.etProfilePhone;
      TextInputEditText etProfilePhone = ViewBindings.findChildViewById(rootView, id);
      if (etProfilePhone == null) {
        break missingId;
      }

      id = R.id.tvProfileEmail;
      TextView tvProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileEmail == null) {
        break missingId;
      }

      // rootView is cast to ScrollView, so a view whose root has another type fails here with
      // ClassCastException even after all four children were found.
      return new ActivityPassengerProfileBinding((ScrollView) rootView, btnSaveProfile,
          etProfileName, etProfilePhone, tvProfileEmail);
    }
    // Only reached by a break, so id always names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

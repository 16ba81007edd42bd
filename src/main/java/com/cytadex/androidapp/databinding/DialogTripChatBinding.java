/*
 * Binds R.layout.dialog_trip_chat, whose LinearLayout root holds a close ImageButton, a send
 * MaterialButton, a TextInputEditText for the message and a RecyclerView for messages. Callers
 * either inflate through a LayoutInflater or bind an existing tree. Either way, bind resolves all
 * four views before the constructor runs, so the public fields are set once and are never null.
 */
package com.cytadex.androidapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.cytadex.androidapp.R;

public final class DialogTripChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCloseChat;

  @NonNull
  public final MaterialButton btnSendChat;

  @NonNull
  public final TextInputEditText etChatMessage;

  /**
   * This class attaches no adapter or layout manager; those come from the layout or from the
   * caller.
   */
  @NonNull
  public final RecyclerView rvChatMessages;

  private DialogTripChatBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCloseChat, @NonNull MaterialButton btnSendChat,
      @NonNull TextInputEditText etChatMessage, @NonNull RecyclerView rvChatMessages) {
    this.rootView = rootView;
    this.btnCloseChat = btnCloseChat;
    this.btnSendChat = btnSendChat;
    this.etChatMessage = etChatMessage;
    this.rvChatMessages = rvChatMessages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTripChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the root takes the parent's layout params. It is
   * then added manually only if attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static DialogTripChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_trip_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTripChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records the id before its lookup. A null result breaks out with that id, and later
    // lookups are skipped; for example, a missing btnSendChat is reported before etChatMessage is
    // checked.
    missingId: {
      id = R.id.btnCloseChat;
      ImageButton btnCloseChat = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseChat == null) {
        break missingId;
      }

      id = R.id.btnSendChat;
      MaterialButton btnSendChat = ViewBindings.findChildViewById(rootView, id);
      if (btnSendChat == null) {
        break missingId;
      }

      id = R.id.etChatMessage;
      TextInputEditText etChatMessage = ViewBindings.findChildViewById(rootView, id);
      if (etChatMessage == null) {
        break missingId;
      }

      id = R.id.rvChatMessages;
      RecyclerView rvChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvChatMessages == null) {
        break missingId;
      }

      return new DialogTripChatBinding((LinearLayout) rootView, btnCloseChat, btnSendChat,
          etChatMessage, rvChatMessages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_registration_token_view layout to typed fields. Its RelativeLayout root holds
 * a token input, barcode and register buttons, hint and description texts, an inner token
 * container and an embedded header. The header is wrapped by
 * FragmentRegistrationHeaderViewBinding, so binding this view also checks the header's own
 * children. Any required view that cannot be found ends in a NullPointerException naming its id.
 */
package com.pelnenor.registrationutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.registrationutils.R;

public final class FragmentRegistrationTokenViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBarcode;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtGenerateToken;

  @NonNull
  public final TextInputEditText txtRegistrationToken;

  @NonNull
  public final TextView txtTokenHint;

  /**
   * A nested binding rather than a raw view; its getRoot() is the view_header view.
   */
  @NonNull
  public final FragmentRegistrationHeaderViewBinding viewHeader;

  @NonNull
  public final RelativeLayout viewToken;

  private FragmentRegistrationTokenViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBarcode, @NonNull Button btnRegister,
      @NonNull TextView txtDescription, @NonNull TextView txtGenerateToken,
      @NonNull TextInputEditText txtRegistrationToken, @NonNull TextView txtTokenHint,
      @NonNull FragmentRegistrationHeaderViewBinding viewHeader,
      @NonNull RelativeLayout viewToken) {
    this.rootView = rootView;
    this.btnBarcode = btnBarcode;
    this.btnRegister = btnRegister;
    this.txtDescription = txtDescription;
    this.txtGenerateToken = txtGenerateToken;
    this.txtRegistrationToken = txtRegistrationToken;
    this.txtTokenHint = txtTokenHint;
    this.viewHeader = viewHeader;
    this.viewToken = viewToken;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationTokenViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationTokenViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so the inflater can build layout params from it, and
    // the view is then added by hand. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_registration_token_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationTokenViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_barcode;
      ImageButton btnBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcode == null) {
        break missingId;
      }

      id = R.id.btn_register;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_generate_token;
      TextView txtGenerateToken = ViewBindings.findChildViewById(rootView, id);
      if (txtGenerateToken == null) {
        break missingId;
      }

      id = R.id.txt_registration_token;
      TextInputEditText txtRegistrationToken = ViewBindings.findChildViewById(rootView, id);
      if (txtRegistrationToken == null) {
        break missingId;
      }

      id = R.id.txt_token_hint;
      TextView txtTokenHint = ViewBindings.findChildViewById(rootView, id);
      if (txtTokenHint == null) {
        break missingId;
      }

      id = R.id.view_header;
      // Looked up as a plain View because it is wrapped in a nested binding below rather than
      // stored directly.
      View viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }
      // If the header lacks img_logo or txt_header, the header's own bind throws here. The error
      // then names that inner id, and view_token is never checked. A header root that is not a
      // RelativeLayout fails the cast inside that bind.
      FragmentRegistrationHeaderViewBinding binding_viewHeader = FragmentRegistrationHeaderViewBinding.bind(viewHeader);

      id = R.id.view_token;
      RelativeLayout viewToken = ViewBindings.findChildViewById(rootView, id);
      if (viewToken == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException after every
      // child, including the header's, was found.
      return new FragmentRegistrationTokenViewBinding((RelativeLayout) rootView, btnBarcode,
          btnRegister, txtDescription, txtGenerateToken, txtRegistrationToken, txtTokenHint,
          binding_viewHeader, viewToken);
    }
    // Converts the failing id into its resource name so the exception text shows which layout
    // entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed access to the six TextViews of the dialog_accept_certificate layout under its root
 * LinearLayout. The inflate overloads load the layout and pass its root to bind, which looks the
 * six ids up in order and constructs the object once all are found; otherwise the first missing id
 * is reported in a NullPointerException.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.uiutils.R;

/**
 * Fields are final and set once by the private constructor, which bind calls only after every
 * lookup returned a view.
 */
public final class DialogAcceptCertificateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtCertificateNotTrustMsg;

  @NonNull
  public final TextView txtConfirmation;

  @NonNull
  public final TextView txtDetails;

  @NonNull
  public final TextView txtErrorMessage;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  private DialogAcceptCertificateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtCertificateNotTrustMsg, @NonNull TextView txtConfirmation,
      @NonNull TextView txtDetails, @NonNull TextView txtErrorMessage,
      @NonNull TextView txtMessage, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtCertificateNotTrustMsg = txtCertificateNotTrustMsg;
    this.txtConfirmation = txtConfirmation;
    this.txtDetails = txtDetails;
    this.txtErrorMessage = txtErrorMessage;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAcceptCertificateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAcceptCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent when asked, so bind gets the layout root; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_accept_certificate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAcceptCertificateBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves this labeled block, skipping the return and falling through to the throw
    // with id still set.
    missingId: {
      id = R.id.txt_certificate_not_trust_msg;
      TextView txtCertificateNotTrustMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtCertificateNotTrustMsg == null) {
        break missingId;
      }

      id = R.id.txt_confirmation;
      TextView txtConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmation == null) {
        break missingId;
      }

      id = R.id.txt_details;
      TextView txtDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtDetails == null) {
        break missingId;
      }

      // The id mixes an underscore and camelCase; the field name txtErrorMessage is derived from
      // it.
      id = R.id.txt_errorMessage;
      TextView txtErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorMessage == null) {
        break missingId;
      }

      id = R.id.txt_message;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type throws
      // ClassCastException here.
      return new DialogAcceptCertificateBinding((LinearLayout) rootView, txtCertificateNotTrustMsg,
          txtConfirmation, txtDetails, txtErrorMessage, txtMessage, txtTitle);
    }
    // For example, if txt_details were the first missing id, the message would end in
    // "id/txt_details" after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

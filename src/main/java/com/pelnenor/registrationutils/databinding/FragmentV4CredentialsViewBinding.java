/*
 * Holds typed references to the credentials layout's register button, description, username and
 * password fields, header and container, so callers reach them without id lookups. inflate
 * inflates the layout and passes its root to bind, and bind finds each child in a fixed order and
 * throws on the first one it cannot find, so every field of a returned instance is set. The header
 * is wrapped in its own binding object through that class's bind.
 */
package com.pelnenor.registrationutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.registrationutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentV4CredentialsViewBinding {
  private final RelativeLayout rootView;

  public final Button btnRegister;

  public final TextView txtDescription;

  public final TextInputEditText txtV4Password;

  public final TextInputEditText txtV4Username;

  /**
   * A binding object for the header subtree rather than a View, so the header's children are
   * reached through it.
   */
  public final FragmentRegistrationHeaderViewBinding viewHeader;

  public final LinearLayout viewV4;

  private FragmentV4CredentialsViewBinding(RelativeLayout rootView,
      Button btnRegister, TextView txtDescription,
      TextInputEditText txtV4Password, TextInputEditText txtV4Username,
      FragmentRegistrationHeaderViewBinding viewHeader, LinearLayout viewV4) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.txtDescription = txtDescription;
    this.txtV4Password = txtV4Password;
    this.txtV4Username = txtV4Username;
    this.viewHeader = viewHeader;
    this.viewV4 = viewV4;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentV4CredentialsViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it after
   * inflation.
   */
  public static FragmentV4CredentialsViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_v4_credentials_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentV4CredentialsViewBinding bind(View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // If txt_v4_username is absent, id is left as R.id.txt_v4_username and neither view_header nor
    // view_v4 is searched.
    missingId: {
      id = R.id.btn_register;
      Button btnRegister = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_v4_password;
      TextInputEditText txtV4Password = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtV4Password == null) {
        break missingId;
      }

      id = R.id.txt_v4_username;
      TextInputEditText txtV4Username = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtV4Username == null) {
        break missingId;
      }

      id = R.id.view_header;
      // Found as a plain View and then bound separately, so whatever the header binding's bind
      // does happens before view_v4 is looked up.
      View viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }
      FragmentRegistrationHeaderViewBinding binding_viewHeader = FragmentRegistrationHeaderViewBinding.bind(viewHeader);

      id = R.id.view_v4;
      LinearLayout viewV4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewV4 == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root is cast to RelativeLayout, so a root
      // of another type throws here.
      return new FragmentV4CredentialsViewBinding((RelativeLayout) rootView, btnRegister,
          txtDescription, txtV4Password, txtV4Username, binding_viewHeader, viewV4);
    }
    // The resource name makes the exception message identify which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

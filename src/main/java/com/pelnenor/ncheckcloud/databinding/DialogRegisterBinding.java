/*
 * Gives typed, non-null access to the eleven child widgets of the dialog_register layout, plus its
 * RelativeLayout root. A caller either uses an inflate overload, which inflates the layout and
 * hands the result to bind, or passes an already inflated view to bind directly. bind resolves the
 * IDs one by one in a fixed order. It constructs the object only when every lookup is non-null,
 * and otherwise throws an exception naming the first ID that failed. All fields are final and are
 * set once in the private constructor.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.ncheckcloud.R;

import s0.a_2;

public final class DialogRegisterBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final ImageButton btnSearchServer;

  @NonNull
  public final ProgressBar progressRegister;

  @NonNull
  public final RadioButton radioCloud;

  @NonNull
  public final RadioGroup radioGroupHost;

  @NonNull
  public final RadioButton radioLocal;

  @NonNull
  public final EditText textHostname;

  @NonNull
  public final TextView txtHint;

  @NonNull
  public final EditText txtRegistrationToken;

  @NonNull
  public final LinearLayout viewHost;

  @NonNull
  public final LinearLayout viewHostname;

  private DialogRegisterBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRegister,
      @NonNull ImageButton btnSearchServer, @NonNull ProgressBar progressRegister,
      @NonNull RadioButton radioCloud, @NonNull RadioGroup radioGroupHost,
      @NonNull RadioButton radioLocal, @NonNull EditText textHostname, @NonNull TextView txtHint,
      @NonNull EditText txtRegistrationToken, @NonNull LinearLayout viewHost,
      @NonNull LinearLayout viewHostname) {
    this.rootView = rootView;
    this.btnRegister = btnRegister;
    this.btnSearchServer = btnSearchServer;
    this.progressRegister = progressRegister;
    this.radioCloud = radioCloud;
    this.radioGroupHost = radioGroupHost;
    this.radioLocal = radioLocal;
    this.textHostname = textHostname;
    this.txtHint = txtHint;
    this.txtRegistrationToken = txtRegistrationToken;
    this.viewHost = viewHost;
    this.viewHostname = viewHostname;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach. The inflated root therefore gets no layout params from a
    // parent and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is the layout's own root view rather than
    // the parent; attaching is done by hand below. When attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any manual attach. If bind throws, the root has already been added to
    // parent whenever attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static DialogRegisterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block still knows which lookup
    // failed.
    int id;
    // Any break leaves this block with id holding the failed resource ID. The success path returns
    // from inside the block, so the lines after it run only on failure.
    missingId: {
      // This order decides which ID is reported when several are absent. For example, if both
      // btnRegister and txtHint return null, the message names btnRegister, because its check
      // breaks out first.
      id = R.id.btnRegister;
      Button btnRegister = (Button) a_2.a(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSearchServer;
      ImageButton btnSearchServer = (ImageButton) a_2.a(rootView, id);
      if (btnSearchServer == null) {
        break missingId;
      }

      id = R.id.progressRegister;
      ProgressBar progressRegister = (ProgressBar) a_2.a(rootView, id);
      if (progressRegister == null) {
        break missingId;
      }

      id = R.id.radioCloud;
      RadioButton radioCloud = (RadioButton) a_2.a(rootView, id);
      if (radioCloud == null) {
        break missingId;
      }

      id = R.id.radioGroupHost;
      RadioGroup radioGroupHost = (RadioGroup) a_2.a(rootView, id);
      if (radioGroupHost == null) {
        break missingId;
      }

      id = R.id.radioLocal;
      RadioButton radioLocal = (RadioButton) a_2.a(rootView, id);
      if (radioLocal == null) {
        break missingId;
      }

      id = R.id.textHostname;
      EditText textHostname = (EditText) a_2.a(rootView, id);
      if (textHostname == null) {
        break missingId;
      }

      id = R.id.txtHint;
      TextView txtHint = (TextView) a_2.a(rootView, id);
      if (txtHint == null) {
        break missingId;
      }

      id = R.id.txtRegistrationToken;
      EditText txtRegistrationToken = (EditText) a_2.a(rootView, id);
      if (txtRegistrationToken == null) {
        break missingId;
      }

      id = R.id.viewHost;
      LinearLayout viewHost = (LinearLayout) a_2.a(rootView, id);
      if (viewHost == null) {
        break missingId;
      }

      id = R.id.viewHostname;
      LinearLayout viewHostname = (LinearLayout) a_2.a(rootView, id);
      if (viewHostname == null) {
        break missingId;
      }

      // Reached only after all eleven checks pass. The cast throws ClassCastException if the
      // supplied root is not a RelativeLayout.
      return new DialogRegisterBinding((RelativeLayout) rootView, btnRegister, btnSearchServer,
          progressRegister, radioCloud, radioGroupHost, radioLocal, textHostname, txtHint,
          txtRegistrationToken, viewHost, viewHostname);
    }
    // Turns the numeric ID into its readable resource name, in the package:type/entry form, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

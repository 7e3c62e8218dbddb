/*
 * Holds typed references to the views of the remote_login_dialog layout, so callers reach the
 * username and password fields, the texts, the offline-login link and the progress overlay without
 * lookups. inflate builds the view tree and passes it to bind, which finds each required view by
 * id and constructs the binding. A missing view ends in a NullPointerException naming that id. The
 * progress overlay is an included layout and gets its own LayoutProgressBinding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;

/**
 * Binding for remote_login_dialog: the admin log-in form of RemoteLoginDialogFragment with its
 * progress overlay and the offline-login link.
 */
public final class RemoteLoginDialogBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edtPassword;

  @NonNull
  public final TextInputEditText edtUsername;

  @NonNull
  public final LinearLayout layoutOfflineLogin;

  /**
   * Binding of the included progress layout rather than a plain view, so its children are reached
   * through it.
   */
  @NonNull
  public final LayoutProgressBinding layoutProgress;

  @NonNull
  public final TextInputLayout layoutUsername;

  @NonNull
  public final TextView txtCredentialsHint;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtOfflineLogin;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private so that bind is the only place that creates instances, after every view has been
   * found.
   */
  private RemoteLoginDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtPassword, @NonNull TextInputEditText edtUsername,
      @NonNull LinearLayout layoutOfflineLogin, @NonNull LayoutProgressBinding layoutProgress,
      @NonNull TextInputLayout layoutUsername, @NonNull TextView txtCredentialsHint,
      @NonNull TextView txtDescription, @NonNull TextView txtOfflineLogin,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.edtPassword = edtPassword;
    this.edtUsername = edtUsername;
    this.layoutOfflineLogin = layoutOfflineLogin;
    this.layoutProgress = layoutProgress;
    this.layoutUsername = layoutUsername;
    this.txtCredentialsHint = txtCredentialsHint;
    this.txtDescription = txtDescription;
    this.txtOfflineLogin = txtOfflineLogin;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false and added by hand afterwards, so bind always receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.remote_login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteLoginDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id naming
    // the first view that was not found; the lookups run in this fixed order.
    missingId: {
      id = R.id.edt_password;
      TextInputEditText edtPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edt_username;
      TextInputEditText edtUsername = ViewBindings.findChildViewById(rootView, id);
      if (edtUsername == null) {
        break missingId;
      }

      id = R.id.layout_offline_login;
      LinearLayout layoutOfflineLogin = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfflineLogin == null) {
        break missingId;
      }

      id = R.id.layout_progress;
      View layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }
      // The included layout's root is bound separately, and that binding is what the field holds.
      LayoutProgressBinding binding_layoutProgress = LayoutProgressBinding.bind(layoutProgress);

      id = R.id.layout_username;
      TextInputLayout layoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsername == null) {
        break missingId;
      }

      id = R.id.txt_credentials_hint;
      TextView txtCredentialsHint = ViewBindings.findChildViewById(rootView, id);
      if (txtCredentialsHint == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_offline_login;
      TextView txtOfflineLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtOfflineLogin == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind only works on a view tree whose root is a
      // LinearLayout; any other root type throws ClassCastException.
      return new RemoteLoginDialogBinding((LinearLayout) rootView, edtPassword, edtUsername,
          layoutOfflineLogin, binding_layoutProgress, layoutUsername, txtCredentialsHint,
          txtDescription, txtOfflineLogin, txtTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_dialog_storage_migration layout, whose root is a RelativeLayout, and exposes
 * seven of its descendants as public final fields. Both inflate overloads end in bind. bind looks
 * each id up in order and builds the binding only when all are found. Otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentDialogStorageMigrationBinding {
  /**
   * A RelativeLayout here, unlike the LinearLayout roots of the other dialog bindings. getRoot and
   * the cast in bind share this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final CheckBox chkMigrate;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final LinearLayout viewContent;

  @NonNull
  public final LinearLayout viewDefaultPasswordWarning;

  @NonNull
  public final LinearLayout viewProgressMigrating;

  private FragmentDialogStorageMigrationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnOk, @NonNull CheckBox chkMigrate, @NonNull TextView txtDescription,
      @NonNull TextView txtTitle, @NonNull LinearLayout viewContent,
      @NonNull LinearLayout viewDefaultPasswordWarning,
      @NonNull LinearLayout viewProgressMigrating) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.chkMigrate = chkMigrate;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
    this.viewContent = viewContent;
    this.viewDefaultPasswordWarning = viewDefaultPasswordWarning;
    this.viewProgressMigrating = viewProgressMigrating;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogStorageMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogStorageMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached every time. The parent only provides layout params, and attaching happens
    // on the next step.
    View root = inflater.inflate(R.layout.fragment_dialog_storage_migration, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogStorageMigrationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break it still names the view that was not
      // found.
      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.chk_migrate;
      // chkMigrate is a CheckBox, so the view under chk_migrate must be a CheckBox or a subclass.
      // A different class fails here with ClassCastException.
      CheckBox chkMigrate = ViewBindings.findChildViewById(rootView, id);
      if (chkMigrate == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_content;
      LinearLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.view_default_password_warning;
      LinearLayout viewDefaultPasswordWarning = ViewBindings.findChildViewById(rootView, id);
      if (viewDefaultPasswordWarning == null) {
        break missingId;
      }

      id = R.id.view_progress_migrating;
      LinearLayout viewProgressMigrating = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressMigrating == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null. The cast fails with
      // ClassCastException if the root is not a RelativeLayout.
      return new FragmentDialogStorageMigrationBinding((RelativeLayout) rootView, btnOk, chkMigrate,
          txtDescription, txtTitle, viewContent, viewDefaultPasswordWarning, viewProgressMigrating);
    }
    // If only view_progress_migrating is missing, id equals R.id.view_progress_migrating, and the
    // message ends with its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

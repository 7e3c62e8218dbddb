/*
 * Gives callers typed, ready-found references to every view of the visitor-appointment dialog
 * layout, so they do not search the tree again. The path runs from inflate, which builds the view
 * tree, to bind, which finds each required child and hands them all to the private constructor.
 * bind can also be called on its own for a tree inflated elsewhere. All fields are final and set
 * once, so a binding always points at the single tree it was built from.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all") public final class FragmentDialogVisitorAppointmentBinding {
  /**
   * Exposed only through getRoot. bind casts the passed view to LinearLayout, so a root of any
   * other class fails with ClassCastException before any binding exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final ImageView ivPerson;

  @NonNull
  public final TextView txtCloseIn;

  @NonNull
  public final TextView txtDesc;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final LinearLayout viewVisitorPass;

  private FragmentDialogVisitorAppointmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnCreate, @NonNull Button btnScan,
      @NonNull ImageView ivPerson, @NonNull TextView txtCloseIn, @NonNull TextView txtDesc,
      @NonNull TextView txtTitle, @NonNull LinearLayout viewVisitorPass) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCreate = btnCreate;
    this.btnScan = btnScan;
    this.ivPerson = ivPerson;
    this.txtCloseIn = txtCloseIn;
    this.txtDesc = txtDesc;
    this.txtTitle = txtTitle;
    this.viewVisitorPass = viewVisitorPass;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogVisitorAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to build layout params from,
    // and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogVisitorAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build the root's layout
    // params without attaching it. Attaching happens separately below, so a true attachToParent
    // needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dialog_visitor_appointment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogVisitorAppointmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the identifier
    // just tried. That is why the lookup order decides what the error names: if btn_create and
    // btn_scan are both absent, only btn_create is reported.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_create;
      Button btnCreate = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      Button btnScan = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.iv_person;
      ImageView ivPerson = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPerson == null) {
        break missingId;
      }

      id = R.id.txt_close_in;
      TextView txtCloseIn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCloseIn == null) {
        break missingId;
      }

      id = R.id.txt_desc;
      TextView txtDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_visitor_pass;
      LinearLayout viewVisitorPass = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewVisitorPass == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed, so every @NonNull field really is non-null.
      return new FragmentDialogVisitorAppointmentBinding((LinearLayout) rootView, btnCancel,
          btnCreate, btnScan, ivPerson, txtCloseIn, txtDesc, txtTitle, viewVisitorPass);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

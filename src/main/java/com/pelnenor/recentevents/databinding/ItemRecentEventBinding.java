/*
 * Holds typed references to the views of the recent-event list item layout, so callers reach each
 * child without repeated lookups. The inflate overloads build the view tree from the item layout
 * and pass its root to bind. bind looks up every required child by id and builds the holder.
 * getRoot hands back the root for use as the item view. If any required child is absent, bind
 * throws instead of returning a partly filled holder.
 */
package com.pelnenor.recentevents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelnenor.recentevents.R;

public final class ItemRecentEventBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnEdit;

  @NonNull
  public final ShapeableImageView imagePerson;

  @NonNull
  public final TextView textAccess;

  @NonNull
  public final TextView textCheckin;

  @NonNull
  public final TextView textCheckout;

  @NonNull
  public final TextView textEmployeeCode;

  @NonNull
  public final TextView textEventDate;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textSchedule;

  @NonNull
  public final TextView textUnidentified;

  /**
   * Not a separate child: bind assigns the root view itself here, so this field and getRoot return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout toastLayoutRoot;

  @NonNull
  public final TextView txtDuplicateMatches;

  @NonNull
  public final LinearLayout viewDuplicatePersons;

  @NonNull
  public final LinearLayout viewEmployee;

  /**
   * Private, so instances come only from bind, which passes a view for every argument only after
   * each lookup has succeeded.
   */
  private ItemRecentEventBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnEdit,
      @NonNull ShapeableImageView imagePerson, @NonNull TextView textAccess,
      @NonNull TextView textCheckin, @NonNull TextView textCheckout,
      @NonNull TextView textEmployeeCode, @NonNull TextView textEventDate, @NonNull TextView textName,
      @NonNull TextView textSchedule, @NonNull TextView textUnidentified,
      @NonNull LinearLayout toastLayoutRoot, @NonNull TextView txtDuplicateMatches,
      @NonNull LinearLayout viewDuplicatePersons, @NonNull LinearLayout viewEmployee) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.imagePerson = imagePerson;
    this.textAccess = textAccess;
    this.textCheckin = textCheckin;
    this.textCheckout = textCheckout;
    this.textEmployeeCode = textEmployeeCode;
    this.textEventDate = textEventDate;
    this.textName = textName;
    this.textSchedule = textSchedule;
    this.textUnidentified = textUnidentified;
    this.toastLayoutRoot = toastLayoutRoot;
    this.txtDuplicateMatches = txtDuplicateMatches;
    this.viewDuplicatePersons = viewDuplicatePersons;
    this.viewEmployee = viewEmployee;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent. Attaching is done by hand below, and only when asked. A parent is required whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_recent_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentEventBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can report which view
    // was absent.
    int id;
    // Each lookup breaks out of this block on null, which skips the return and falls through to
    // the throw. Lookups run in a fixed order, so only the first missing id is reported; if
    // text_access is absent, id still equals R.id.text_access when the block exits.
    missingId: {
      id = R.id.btn_edit;
      // findChildViewById searches below rootView and returns null when no view carries the id.
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.image_person;
      ShapeableImageView imagePerson = ViewBindings.findChildViewById(rootView, id);
      if (imagePerson == null) {
        break missingId;
      }

      id = R.id.text_access;
      TextView textAccess = ViewBindings.findChildViewById(rootView, id);
      if (textAccess == null) {
        break missingId;
      }

      id = R.id.text_checkin;
      TextView textCheckin = ViewBindings.findChildViewById(rootView, id);
      if (textCheckin == null) {
        break missingId;
      }

      id = R.id.text_checkout;
      TextView textCheckout = ViewBindings.findChildViewById(rootView, id);
      if (textCheckout == null) {
        break missingId;
      }

      id = R.id.text_employee_code;
      TextView textEmployeeCode = ViewBindings.findChildViewById(rootView, id);
      if (textEmployeeCode == null) {
        break missingId;
      }

      id = R.id.text_event_date;
      TextView textEventDate = ViewBindings.findChildViewById(rootView, id);
      if (textEventDate == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_schedule;
      TextView textSchedule = ViewBindings.findChildViewById(rootView, id);
      if (textSchedule == null) {
        break missingId;
      }

      id = R.id.text_unidentified;
      TextView textUnidentified = ViewBindings.findChildViewById(rootView, id);
      if (textUnidentified == null) {
        break missingId;
      }

      // Cast rather than looked up, because this id belongs to the root; a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout toastLayoutRoot = (LinearLayout) rootView;

      id = R.id.txt_duplicate_matches;
      TextView txtDuplicateMatches = ViewBindings.findChildViewById(rootView, id);
      if (txtDuplicateMatches == null) {
        break missingId;
      }

      id = R.id.view_duplicate_persons;
      LinearLayout viewDuplicatePersons = ViewBindings.findChildViewById(rootView, id);
      if (viewDuplicatePersons == null) {
        break missingId;
      }

      id = R.id.view_employee;
      LinearLayout viewEmployee = ViewBindings.findChildViewById(rootView, id);
      if (viewEmployee == null) {
        break missingId;
      }

      // Reached only when all lookups found their views.
      return new ItemRecentEventBinding((LinearLayout) rootView, btnEdit, imagePerson, textAccess,
          textCheckin, textCheckout, textEmployeeCode, textEventDate, textName, textSchedule,
          textUnidentified, toastLayoutRoot, txtDuplicateMatches, viewDuplicatePersons,
          viewEmployee);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

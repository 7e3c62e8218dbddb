/*
 * Binds the feedback screen layout: 22 public view fields covering buttons, an image, welcome,
 * goodbye and visit text, and three location panels. inflate builds the tree, then bind finds each
 * required child and passes them to the private constructor. bind fails fast with a named resource
 * id instead of returning a partial binding. One field, toastLayoutRoot, is not searched for at
 * all; it is the root view itself. Both getRoot and that field therefore return the same object.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all") public final class FragmentFeedbackBinding {
  /**
   * Typed as ConstraintLayout. Any other root class makes bind throw ClassCastException at its
   * casts.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelEvent;

  @NonNull
  public final Button btnVisitorAppointment;

  @NonNull
  public final ImageView imagePerson;

  @NonNull
  public final TextView textEventTime;

  @NonNull
  public final TextView textGoodbye;

  @NonNull
  public final TextView textLocation;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textScheduleName;

  @NonNull
  public final TextView textVisitEnd;

  @NonNull
  public final TextView textVisitStart;

  @NonNull
  public final TextView textWelcome;

  /**
   * Always the same object as rootView, because bind assigns it from the passed view rather than
   * from a child lookup.
   */
  @NonNull
  public final ConstraintLayout toastLayoutRoot;

  @NonNull
  public final TextView txtCurrentLocation;

  @NonNull
  public final TextView txtCurrentLocationDesc;

  @NonNull
  public final TextView txtNextLocation;

  @NonNull
  public final TextView txtNextLocationDesc;

  @NonNull
  public final TextView txtPreviousLocation;

  @NonNull
  public final TextView txtPreviousLocationDesc;

  @NonNull
  public final LinearLayout viewNext;

  @NonNull
  public final LinearLayout viewNow;

  @NonNull
  public final LinearLayout viewPrevious;

  @NonNull
  public final LinearLayout viewVisitorPass;

  private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelEvent, @NonNull Button btnVisitorAppointment,
      @NonNull ImageView imagePerson, @NonNull TextView textEventTime, @NonNull TextView textGoodbye,
      @NonNull TextView textLocation, @NonNull TextView textName,
      @NonNull TextView textScheduleName, @NonNull TextView textVisitEnd,
      @NonNull TextView textVisitStart, @NonNull TextView textWelcome,
      @NonNull ConstraintLayout toastLayoutRoot, @NonNull TextView txtCurrentLocation,
      @NonNull TextView txtCurrentLocationDesc, @NonNull TextView txtNextLocation,
      @NonNull TextView txtNextLocationDesc, @NonNull TextView txtPreviousLocation,
      @NonNull TextView txtPreviousLocationDesc, @NonNull LinearLayout viewNext,
      @NonNull LinearLayout viewNow, @NonNull LinearLayout viewPrevious,
      @NonNull LinearLayout viewVisitorPass) {
    this.rootView = rootView;
    this.btnCancelEvent = btnCancelEvent;
    this.btnVisitorAppointment = btnVisitorAppointment;
    this.imagePerson = imagePerson;
    this.textEventTime = textEventTime;
    this.textGoodbye = textGoodbye;
    this.textLocation = textLocation;
    this.textName = textName;
    this.textScheduleName = textScheduleName;
    this.textVisitEnd = textVisitEnd;
    this.textVisitStart = textVisitStart;
    this.textWelcome = textWelcome;
    this.toastLayoutRoot = toastLayoutRoot;
    this.txtCurrentLocation = txtCurrentLocation;
    this.txtCurrentLocationDesc = txtCurrentLocationDesc;
    this.txtNextLocation = txtNextLocation;
    this.txtNextLocationDesc = txtNextLocationDesc;
    this.txtPreviousLocation = txtPreviousLocation;
    this.txtPreviousLocationDesc = txtPreviousLocationDesc;
    this.viewNext = viewNext;
    this.viewNow = viewNow;
    this.viewPrevious = viewPrevious;
    this.viewVisitorPass = viewVisitorPass;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to build layout params from,
    // and the caller must attach the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build the root's layout params; attachToRoot
    // stays false, so attaching is left to the check below.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, after
    // inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Every break leaves the block with id holding the identifier whose view was missing. There
    // are 21 lookups in all, and the first absent one wins. For example, if both text_name and
    // view_now are missing, the message names text_name.
    missingId: {
      id = R.id.btn_cancel_event;
      Button btnCancelEvent = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCancelEvent == null) {
        break missingId;
      }

      id = R.id.btn_visitor_appointment;
      Button btnVisitorAppointment = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnVisitorAppointment == null) {
        break missingId;
      }

      id = R.id.image_person;
      ImageView imagePerson = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imagePerson == null) {
        break missingId;
      }

      // A view found under this id but of another class makes the cast throw ClassCastException,
      // which skips the missing-view report.
      id = R.id.text_event_time;
      TextView textEventTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textEventTime == null) {
        break missingId;
      }

      id = R.id.text_goodbye;
      TextView textGoodbye = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textGoodbye == null) {
        break missingId;
      }

      id = R.id.text_location;
      TextView textLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textLocation == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_schedule_name;
      TextView textScheduleName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textScheduleName == null) {
        break missingId;
      }

      id = R.id.text_visit_end;
      TextView textVisitEnd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textVisitEnd == null) {
        break missingId;
      }

      id = R.id.text_visit_start;
      TextView textVisitStart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textVisitStart == null) {
        break missingId;
      }

      id = R.id.text_welcome;
      TextView textWelcome = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textWelcome == null) {
        break missingId;
      }

      // There is no lookup and no null check here, so this step can never jump to the missing-view
      // report. The cast needs the root to be a ConstraintLayout, the same requirement as the
      // constructor call below.
      ConstraintLayout toastLayoutRoot = (ConstraintLayout) rootView;

      id = R.id.txt_current_location;
      TextView txtCurrentLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentLocation == null) {
        break missingId;
      }

      id = R.id.txt_current_location_desc;
      TextView txtCurrentLocationDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentLocationDesc == null) {
        break missingId;
      }

      id = R.id.txt_next_location;
      TextView txtNextLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtNextLocation == null) {
        break missingId;
      }

      id = R.id.txt_next_location_desc;
      TextView txtNextLocationDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtNextLocationDesc == null) {
        break missingId;
      }

      id = R.id.txt_previous_location;
      TextView txtPreviousLocation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPreviousLocation == null) {
        break missingId;
      }

      id = R.id.txt_previous_location_desc;
      TextView txtPreviousLocationDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtPreviousLocationDesc == null) {
        break missingId;
      }

      id = R.id.view_next;
      LinearLayout viewNext = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewNext == null) {
        break missingId;
      }

      id = R.id.view_now;
      LinearLayout viewNow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewNow == null) {
        break missingId;
      }

      id = R.id.view_previous;
      LinearLayout viewPrevious = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewPrevious == null) {
        break missingId;
      }

      id = R.id.view_visitor_pass;
      LinearLayout viewVisitorPass = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewVisitorPass == null) {
        break missingId;
      }

      // Arguments must keep the constructor's positional order. With fourteen TextView and four
      // LinearLayout parameters, swapping two of the same type still compiles but binds the wrong
      // views.
      return new FragmentFeedbackBinding((ConstraintLayout) rootView, btnCancelEvent,
          btnVisitorAppointment, imagePerson, textEventTime, textGoodbye, textLocation, textName,
          textScheduleName, textVisitEnd, textVisitStart, textWelcome, toastLayoutRoot,
          txtCurrentLocation, txtCurrentLocationDesc, txtNextLocation, txtNextLocationDesc,
          txtPreviousLocation, txtPreviousLocationDesc, viewNext, viewNow, viewPrevious,
          viewVisitorPass);
    }
    // Reached only through a break, since the block returns on success. getResourceName turns the
    // numeric id back into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so no caller ever holds a
    // binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_dialog_self_enrollment layout, whose root is a LinearLayout, and exposes
 * fifteen of its descendants as public final fields. These are two Buttons, ten MaterialTextViews
 * and three LinearLayouts. Both inflate overloads end in bind. bind checks the ids one at a time
 * in a fixed order and constructs the binding only when none is missing. The first missing id is
 * turned into a resource name and thrown as a NullPointerException message.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentDialogSelfEnrollmentBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnCancel and btnEdit are declared as Button, so the views under btn_cancel and btn_edit must
   * be Button or a subclass of it.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnEdit;

  /**
   * The text fields use the Material Components MaterialTextView type, so a plain TextView under
   * one of these ids fails the cast in bind.
   */
  @NonNull
  public final MaterialTextView textAccess;

  @NonNull
  public final MaterialTextView textCheckin;

  @NonNull
  public final MaterialTextView textCheckout;

  @NonNull
  public final MaterialTextView textEventTime;

  @NonNull
  public final MaterialTextView textName;

  @NonNull
  public final MaterialTextView textSensor;

  /**
   * toastLayoutRoot is found by id like any other child and is a separate reference from rootView,
   * which getRoot returns.
   */
  @NonNull
  public final LinearLayout toastLayoutRoot;

  @NonNull
  public final MaterialTextView txtThisMonth;

  @NonNull
  public final MaterialTextView txtThisWeek;

  @NonNull
  public final MaterialTextView txtToday;

  @NonNull
  public final MaterialTextView txtWarning;

  @NonNull
  public final LinearLayout viewActions;

  @NonNull
  public final LinearLayout viewWorkHours;

  /**
   * Private, so instances come only from bind. The argument order in bind must match this list,
   * since most parameters share a type.
   */
  private FragmentDialogSelfEnrollmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnEdit, @NonNull MaterialTextView textAccess,
      @NonNull MaterialTextView textCheckin, @NonNull MaterialTextView textCheckout,
      @NonNull MaterialTextView textEventTime, @NonNull MaterialTextView textName,
      @NonNull MaterialTextView textSensor, @NonNull LinearLayout toastLayoutRoot,
      @NonNull MaterialTextView txtThisMonth, @NonNull MaterialTextView txtThisWeek,
      @NonNull MaterialTextView txtToday, @NonNull MaterialTextView txtWarning,
      @NonNull LinearLayout viewActions, @NonNull LinearLayout viewWorkHours) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnEdit = btnEdit;
    this.textAccess = textAccess;
    this.textCheckin = textCheckin;
    this.textCheckout = textCheckout;
    this.textEventTime = textEventTime;
    this.textName = textName;
    this.textSensor = textSensor;
    this.toastLayoutRoot = toastLayoutRoot;
    this.txtThisMonth = txtThisMonth;
    this.txtThisWeek = txtThisWeek;
    this.txtToday = txtToday;
    this.txtWarning = txtWarning;
    this.viewActions = viewActions;
    this.viewWorkHours = viewWorkHours;
  }

  /**
   * Returns the LinearLayout passed to bind, which is the view to attach or show.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSelfEnrollmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSelfEnrollmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false every time and attaches separately below, so bind always
    // receives the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_dialog_self_enrollment, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes the layout's root view. It is cast to LinearLayout only after all lookups succeed, so a
   * missing id is reported before a wrong root type.
   */
  @NonNull
  public static FragmentDialogSelfEnrollmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // The generic lookup is cast to Button at this assignment. A view with this id but an
      // unrelated class throws ClassCastException rather than taking the missing-id path.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.text_access;
      MaterialTextView textAccess = ViewBindings.findChildViewById(rootView, id);
      if (textAccess == null) {
        break missingId;
      }

      id = R.id.text_checkin;
      MaterialTextView textCheckin = ViewBindings.findChildViewById(rootView, id);
      if (textCheckin == null) {
        break missingId;
      }

      id = R.id.text_checkout;
      MaterialTextView textCheckout = ViewBindings.findChildViewById(rootView, id);
      if (textCheckout == null) {
        break missingId;
      }

      id = R.id.text_event_time;
      MaterialTextView textEventTime = ViewBindings.findChildViewById(rootView, id);
      if (textEventTime == null) {
        break missingId;
      }

      id = R.id.text_name;
      MaterialTextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_sensor;
      MaterialTextView textSensor = ViewBindings.findChildViewById(rootView, id);
      if (textSensor == null) {
        break missingId;
      }

      // A null here breaks out with id set to toast_layout_root, so the message names that id and
      // not any later one.
      id = R.id.toast_layout_root;
      LinearLayout toastLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (toastLayoutRoot == null) {
        break missingId;
      }

      id = R.id.txt_this_month;
      MaterialTextView txtThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (txtThisMonth == null) {
        break missingId;
      }

      id = R.id.txt_this_week;
      MaterialTextView txtThisWeek = ViewBindings.findChildViewById(rootView, id);
      if (txtThisWeek == null) {
        break missingId;
      }

      id = R.id.txt_today;
      MaterialTextView txtToday = ViewBindings.findChildViewById(rootView, id);
      if (txtToday == null) {
        break missingId;
      }

      id = R.id.txt_warning;
      MaterialTextView txtWarning = ViewBindings.findChildViewById(rootView, id);
      if (txtWarning == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      // This is the last check. Reaching the return below means all fifteen ids resolved to views.
      id = R.id.view_work_hours;
      LinearLayout viewWorkHours = ViewBindings.findChildViewById(rootView, id);
      if (viewWorkHours == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new FragmentDialogSelfEnrollmentBinding((LinearLayout) rootView, btnCancel, btnEdit,
          textAccess, textCheckin, textCheckout, textEventTime, textName, textSensor,
          toastLayoutRoot, txtThisMonth, txtThisWeek, txtToday, txtWarning, viewActions,
          viewWorkHours);
    }
    // id still holds the failed lookup. A missing txt_today, for example, produces a message
    // ending in the resource name of txt_today.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

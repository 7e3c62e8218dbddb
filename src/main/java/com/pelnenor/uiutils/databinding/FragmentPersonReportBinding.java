/*
 * Gives typed access to the views of the fragment_person_report layout, so callers do not have to
 * look each one up. Both inflate overloads inflate the layout and pass its root to bind. bind
 * finds the twenty-five child views by ID in a fixed order and builds the object only when every
 * one is found. The first missing ID stops the search and is reported in a NullPointerException.
 * The root view must be a RelativeLayout, because bind casts it to that type.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.uiutils.R;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, and each field is final and set
 * exactly once.
 */
public final class FragmentPersonReportBinding {
  /**
   * Holds the same view object that was passed to bind, cast to RelativeLayout; no child lookup is
   * made for it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final MaterialCardView cardAverageWorkHours;

  @NonNull
  public final LinearLayout imgTodayEvents;

  @NonNull
  public final LinearLayout imgWorkedHoursAverage;

  @NonNull
  public final LinearLayout imgWorkedHoursMonth;

  @NonNull
  public final LinearLayout imgWorkedHoursToday;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final MaterialTextView textError;

  @NonNull
  public final MaterialTextView txtAverageWorkHours;

  @NonNull
  public final MaterialTextView txtFirstCheckIn;

  @NonNull
  public final MaterialTextView txtLabelTodayEvents;

  @NonNull
  public final MaterialTextView txtLabelWorkedHoursAverage;

  @NonNull
  public final MaterialTextView txtLabelWorkedHoursMonth;

  @NonNull
  public final MaterialTextView txtLabelWorkedHoursToday;

  @NonNull
  public final MaterialTextView txtLastCheckIn;

  /**
   * Typed as a plain TextView, unlike the MaterialTextView fields, so the layout may use any
   * TextView subclass for this ID.
   */
  @NonNull
  public final TextView txtProgressStatus;

  @NonNull
  public final MaterialTextView txtShiftHoursMonth;

  @NonNull
  public final MaterialTextView txtShiftHoursToday;

  @NonNull
  public final MaterialTextView txtTitle;

  @NonNull
  public final MaterialTextView txtWorkHoursMonth;

  @NonNull
  public final MaterialTextView txtWorkHoursToday;

  @NonNull
  public final LinearLayout viewContent;

  @NonNull
  public final RelativeLayout viewError;

  @NonNull
  public final RelativeLayout viewLoading;

  @NonNull
  public final ScrollView viewScroll;

  private FragmentPersonReportBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRetry,
      @NonNull MaterialCardView cardAverageWorkHours, @NonNull LinearLayout imgTodayEvents,
      @NonNull LinearLayout imgWorkedHoursAverage, @NonNull LinearLayout imgWorkedHoursMonth,
      @NonNull LinearLayout imgWorkedHoursToday, @NonNull CircularProgressIndicator progress,
      @NonNull MaterialTextView textError, @NonNull MaterialTextView txtAverageWorkHours,
      @NonNull MaterialTextView txtFirstCheckIn, @NonNull MaterialTextView txtLabelTodayEvents,
      @NonNull MaterialTextView txtLabelWorkedHoursAverage,
      @NonNull MaterialTextView txtLabelWorkedHoursMonth,
      @NonNull MaterialTextView txtLabelWorkedHoursToday, @NonNull MaterialTextView txtLastCheckIn,
      @NonNull TextView txtProgressStatus, @NonNull MaterialTextView txtShiftHoursMonth,
      @NonNull MaterialTextView txtShiftHoursToday, @NonNull MaterialTextView txtTitle,
      @NonNull MaterialTextView txtWorkHoursMonth, @NonNull MaterialTextView txtWorkHoursToday,
      @NonNull LinearLayout viewContent, @NonNull RelativeLayout viewError,
      @NonNull RelativeLayout viewLoading, @NonNull ScrollView viewScroll) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.cardAverageWorkHours = cardAverageWorkHours;
    this.imgTodayEvents = imgTodayEvents;
    this.imgWorkedHoursAverage = imgWorkedHoursAverage;
    this.imgWorkedHoursMonth = imgWorkedHoursMonth;
    this.imgWorkedHoursToday = imgWorkedHoursToday;
    this.progress = progress;
    this.textError = textError;
    this.txtAverageWorkHours = txtAverageWorkHours;
    this.txtFirstCheckIn = txtFirstCheckIn;
    this.txtLabelTodayEvents = txtLabelTodayEvents;
    this.txtLabelWorkedHoursAverage = txtLabelWorkedHoursAverage;
    this.txtLabelWorkedHoursMonth = txtLabelWorkedHoursMonth;
    this.txtLabelWorkedHoursToday = txtLabelWorkedHoursToday;
    this.txtLastCheckIn = txtLastCheckIn;
    this.txtProgressStatus = txtProgressStatus;
    this.txtShiftHoursMonth = txtShiftHoursMonth;
    this.txtShiftHoursToday = txtShiftHoursToday;
    this.txtTitle = txtTitle;
    this.txtWorkHoursMonth = txtWorkHoursMonth;
    this.txtWorkHoursToday = txtWorkHoursToday;
    this.viewContent = viewContent;
    this.viewError = viewError;
    this.viewLoading = viewLoading;
    this.viewScroll = viewScroll;
  }

  /**
   * Returns the same object as getRootLayout, widened to View for callers that need only a View,
   * such as a fragment's onCreateView.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the inflated root gets no layout
   * params from a parent and is left detached.
   */
  @NonNull
  public static FragmentPersonReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent passed here is only used to build the root's layout params. When attachToParent is
   * true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentPersonReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns the layout's own root rather
    // than the parent. The view is then attached by hand, which keeps the object passed to bind
    // the RelativeLayout that bind casts.
    View root = inflater.inflate(R.layout.fragment_person_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so the lookups search the new root's subtree whether or not
    // it has a parent yet.
    return bind(root);
  }

  @NonNull
  public static FragmentPersonReportBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    // Every null check breaks out of this block to the shared error path below. Only a full run
    // through all the lookups reaches the return statement.
    missingId: {
      // Each ID is assigned before its lookup, so at the moment of a break, id names exactly the
      // view that was not found.
      id = R.id.btn_retry;
      // findChildViewById searches the views beneath rootView. If the found view is not a Button,
      // the assignment throws ClassCastException rather than the missing-view error.
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.card_average_work_hours;
      MaterialCardView cardAverageWorkHours = ViewBindings.findChildViewById(rootView, id);
      if (cardAverageWorkHours == null) {
        break missingId;
      }

      id = R.id.img_today_events;
      LinearLayout imgTodayEvents = ViewBindings.findChildViewById(rootView, id);
      if (imgTodayEvents == null) {
        break missingId;
      }

      id = R.id.img_worked_hours_average;
      LinearLayout imgWorkedHoursAverage = ViewBindings.findChildViewById(rootView, id);
      if (imgWorkedHoursAverage == null) {
        break missingId;
      }

      id = R.id.img_worked_hours_month;
      LinearLayout imgWorkedHoursMonth = ViewBindings.findChildViewById(rootView, id);
      if (imgWorkedHoursMonth == null) {
        break missingId;
      }

      id = R.id.img_worked_hours_today;
      LinearLayout imgWorkedHoursToday = ViewBindings.findChildViewById(rootView, id);
      if (imgWorkedHoursToday == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_error;
      MaterialTextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.txt_average_work_hours;
      MaterialTextView txtAverageWorkHours = ViewBindings.findChildViewById(rootView, id);
      if (txtAverageWorkHours == null) {
        break missingId;
      }

      id = R.id.txt_first_check_in;
      MaterialTextView txtFirstCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (txtFirstCheckIn == null) {
        break missingId;
      }

      id = R.id.txt_label_today_events;
      MaterialTextView txtLabelTodayEvents = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelTodayEvents == null) {
        break missingId;
      }

      id = R.id.txt_label_worked_hours_average;
      MaterialTextView txtLabelWorkedHoursAverage = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelWorkedHoursAverage == null) {
        break missingId;
      }

      id = R.id.txt_label_worked_hours_month;
      MaterialTextView txtLabelWorkedHoursMonth = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelWorkedHoursMonth == null) {
        break missingId;
      }

      id = R.id.txt_label_worked_hours_today;
      MaterialTextView txtLabelWorkedHoursToday = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelWorkedHoursToday == null) {
        break missingId;
      }

      id = R.id.txt_last_check_in;
      MaterialTextView txtLastCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (txtLastCheckIn == null) {
        break missingId;
      }

      id = R.id.txt_progress_status;
      TextView txtProgressStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtProgressStatus == null) {
        break missingId;
      }

      id = R.id.txt_shift_hours_month;
      MaterialTextView txtShiftHoursMonth = ViewBindings.findChildViewById(rootView, id);
      if (txtShiftHoursMonth == null) {
        break missingId;
      }

      id = R.id.txt_shift_hours_today;
      MaterialTextView txtShiftHoursToday = ViewBindings.findChildViewById(rootView, id);
      if (txtShiftHoursToday == null) {
        break missingId;
      }

      id = R.id.txt_title;
      MaterialTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_work_hours_month;
      MaterialTextView txtWorkHoursMonth = ViewBindings.findChildViewById(rootView, id);
      if (txtWorkHoursMonth == null) {
        break missingId;
      }

      id = R.id.txt_work_hours_today;
      MaterialTextView txtWorkHoursToday = ViewBindings.findChildViewById(rootView, id);
      if (txtWorkHoursToday == null) {
        break missingId;
      }

      id = R.id.view_content;
      LinearLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.view_error;
      RelativeLayout viewError = ViewBindings.findChildViewById(rootView, id);
      if (viewError == null) {
        break missingId;
      }

      id = R.id.view_loading;
      RelativeLayout viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      id = R.id.view_scroll;
      ScrollView viewScroll = ViewBindings.findChildViewById(rootView, id);
      if (viewScroll == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded. If the layout's root is not a
      // RelativeLayout, this cast throws ClassCastException.
      return new FragmentPersonReportBinding((RelativeLayout) rootView, btnRetry,
          cardAverageWorkHours, imgTodayEvents, imgWorkedHoursAverage, imgWorkedHoursMonth,
          imgWorkedHoursToday, progress, textError, txtAverageWorkHours, txtFirstCheckIn,
          txtLabelTodayEvents, txtLabelWorkedHoursAverage, txtLabelWorkedHoursMonth,
          txtLabelWorkedHoursToday, txtLastCheckIn, txtProgressStatus, txtShiftHoursMonth,
          txtShiftHoursToday, txtTitle, txtWorkHoursMonth, txtWorkHoursToday, viewContent, viewError,
          viewLoading, viewScroll);
    }
    // Turns the failing numeric ID into its resource name, for example package:id/txt_title. That
    // name appears if every lookup through txt_shift_hours_today succeeded and txt_title was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first missing view only. Views after it in the lookup order are never
    // checked, so fixing one missing ID may reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Keeps typed references to the views of the fragment_person_report layout so that callers can
 * reach each one without looking it up again. Both inflate methods build the view tree from that
 * layout and pass its root to bind. bind looks up twenty-five child views by id, casts each to its
 * expected widget type and hands them, with the root, to the private constructor. The resulting
 * object holds only these final references. If any required id is absent, bind throws rather than
 * returning a partial binding.
 */
package com.pelnenor.ncheckcloud.databinding;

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
import com.pelnenor.ncheckcloud.R;

import views.ViewFinder;

/**
 * Instances can only be made through bind, because the constructor is private, and each field is
 * set once and never reassigned.
 */
public final class FragmentPersonReportBinding {
  /**
   * The root stays private and is reached through getRoot, while every child view is a public
   * final field.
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
   * Declared as a plain TextView, unlike the other text fields, so the matching cast in bind only
   * needs the layout element to be a TextView or a subclass of it.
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

  /**
   * Bound from the id view_content; the last four fields come from snake_case ids even though the
   * field names are camelCase.
   */
  @NonNull
  public final LinearLayout viewContent;

  @NonNull
  public final RelativeLayout viewError;

  @NonNull
  public final RelativeLayout viewLoading;

  @NonNull
  public final ScrollView viewScroll;

  /**
   * Only bind calls this, and only after every lookup returned non-null, which is what keeps each
   * NonNull annotation true.
   */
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
   * Returns exactly the view that was passed to bind; after inflate this is the newly inflated
   * layout root.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout params from the XML are dropped and nothing is attached,
   * so the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentPersonReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so that LayoutInflater can build the root's
    // layout params from it; passing true would make inflate return the parent instead, and bind
    // would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_person_report, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view throws even though the root has already been
    // added to the parent.
    return bind(root);
  }

  /**
   * rootView must be the layout's top-level view; it is cast to RelativeLayout at the return, so
   * any other class throws ClassCastException once all lookups succeed.
   */
  @NonNull
  public static FragmentPersonReportBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // The labeled block is the single failure exit: any break skips the constructor call and falls
    // through to the throw, with id still holding the id just looked up. For example, if
    // imgTodayEvents is absent, btnRetry and cardAverageWorkHours have been found, id equals
    // R.id.imgTodayEvents, and the twenty-two later lookups never run.
    missingId: {
      // id is assigned before each lookup so that the failure path can name the view that was not
      // found.
      id = R.id.btnRetry;
      // The cast fixes the expected widget type, so a view found under this id but of an
      // incompatible class throws ClassCastException instead of being reported as missing.
      Button btnRetry = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.cardAverageWorkHours;
      MaterialCardView cardAverageWorkHours = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
      if (cardAverageWorkHours == null) {
        break missingId;
      }

      id = R.id.imgTodayEvents;
      LinearLayout imgTodayEvents = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (imgTodayEvents == null) {
        break missingId;
      }

      id = R.id.imgWorkedHoursAverage;
      LinearLayout imgWorkedHoursAverage = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (imgWorkedHoursAverage == null) {
        break missingId;
      }

      id = R.id.imgWorkedHoursMonth;
      LinearLayout imgWorkedHoursMonth = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (imgWorkedHoursMonth == null) {
        break missingId;
      }

      id = R.id.imgWorkedHoursToday;
      LinearLayout imgWorkedHoursToday = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (imgWorkedHoursToday == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewFinder.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textError;
      MaterialTextView textError = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.txtAverageWorkHours;
      MaterialTextView txtAverageWorkHours = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtAverageWorkHours == null) {
        break missingId;
      }

      id = R.id.txtFirstCheckIn;
      MaterialTextView txtFirstCheckIn = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtFirstCheckIn == null) {
        break missingId;
      }

      id = R.id.txtLabelTodayEvents;
      MaterialTextView txtLabelTodayEvents = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtLabelTodayEvents == null) {
        break missingId;
      }

      id = R.id.txtLabelWorkedHoursAverage;
      MaterialTextView txtLabelWorkedHoursAverage = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtLabelWorkedHoursAverage == null) {
        break missingId;
      }

      id = R.id.txtLabelWorkedHoursMonth;
      MaterialTextView txtLabelWorkedHoursMonth = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtLabelWorkedHoursMonth == null) {
        break missingId;
      }

      id = R.id.txtLabelWorkedHoursToday;
      MaterialTextView txtLabelWorkedHoursToday = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtLabelWorkedHoursToday == null) {
        break missingId;
      }

      id = R.id.txtLastCheckIn;
      MaterialTextView txtLastCheckIn = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtLastCheckIn == null) {
        break missingId;
      }

      id = R.id.txtProgressStatus;
      TextView txtProgressStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtProgressStatus == null) {
        break missingId;
      }

      id = R.id.txtShiftHoursMonth;
      MaterialTextView txtShiftHoursMonth = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtShiftHoursMonth == null) {
        break missingId;
      }

      id = R.id.txtShiftHoursToday;
      MaterialTextView txtShiftHoursToday = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtShiftHoursToday == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      MaterialTextView txtTitle = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtWorkHoursMonth;
      MaterialTextView txtWorkHoursMonth = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtWorkHoursMonth == null) {
        break missingId;
      }

      id = R.id.txtWorkHoursToday;
      MaterialTextView txtWorkHoursToday = (MaterialTextView) ViewFinder.findChildViewById(rootView, id);
      if (txtWorkHoursToday == null) {
        break missingId;
      }

      id = R.id.view_content;
      LinearLayout viewContent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.view_error;
      RelativeLayout viewError = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (viewError == null) {
        break missingId;
      }

      id = R.id.view_loading;
      RelativeLayout viewLoading = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      id = R.id.view_scroll;
      ScrollView viewScroll = (ScrollView) ViewFinder.findChildViewById(rootView, id);
      if (viewScroll == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly; many arguments
      // share a type, so a swapped pair would still compile but wire the wrong views.
      return new FragmentPersonReportBinding((RelativeLayout) rootView, btnRetry,
          cardAverageWorkHours, imgTodayEvents, imgWorkedHoursAverage, imgWorkedHoursMonth,
          imgWorkedHoursToday, progress, textError, txtAverageWorkHours, txtFirstCheckIn,
          txtLabelTodayEvents, txtLabelWorkedHoursAverage, txtLabelWorkedHoursMonth,
          txtLabelWorkedHoursToday, txtLastCheckIn, txtProgressStatus, txtShiftHoursMonth,
          txtShiftHoursToday, txtTitle, txtWorkHoursMonth, txtWorkHoursToday, viewContent, viewError,
          viewLoading, viewScroll);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

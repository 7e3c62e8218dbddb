/*
 * Binds the fragment_recent_events layout to typed fields. inflate creates the tree from that
 * layout, optionally adds its root to a parent and passes the root to bind. bind looks up each
 * child by id in a fixed order, casting it to the expected widget class, and stops at the first
 * missing one with a NullPointerException naming its id. Every view here is required, so no field
 * is null once bind returns, and the constructor is reachable only through bind.
 */
package com.pelnenor.recentevents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.recentevents.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentRecentEventsBinding {
  /**
   * The root passed to bind, cast to RelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClean;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final FrameLayout layoutAutoComplete;

  @NonNull
  public final RecyclerView rvEvents;

  @NonNull
  public final SeekBar sbDuration;

  /**
   * A Spinner here, whereas FragmentOperatorControlBinding binds its spn_event_type as an
   * AutoCompleteTextView, so code shared between the two screens cannot treat this field the same
   * way.
   */
  @NonNull
  public final Spinner spnEventType;

  @NonNull
  public final TextClock txtClock;

  @NonNull
  public final TextView txtCustom;

  @NonNull
  public final AutoCompleteTextView txtEmployee;

  @NonNull
  public final LinearLayout viewEmpSearch;

  @NonNull
  public final LinearLayout viewEvents;

  @NonNull
  public final LinearLayout viewFilters;

  @NonNull
  public final LinearLayout viewNoEvents;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null.
   */
  private FragmentRecentEventsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnClean, @NonNull ImageView ivRefresh,
      @NonNull FrameLayout layoutAutoComplete, @NonNull RecyclerView rvEvents,
      @NonNull SeekBar sbDuration, @NonNull Spinner spnEventType, @NonNull TextClock txtClock,
      @NonNull TextView txtCustom, @NonNull AutoCompleteTextView txtEmployee,
      @NonNull LinearLayout viewEmpSearch, @NonNull LinearLayout viewEvents,
      @NonNull LinearLayout viewFilters, @NonNull LinearLayout viewNoEvents) {
    this.rootView = rootView;
    this.btnClean = btnClean;
    this.ivRefresh = ivRefresh;
    this.layoutAutoComplete = layoutAutoComplete;
    this.rvEvents = rvEvents;
    this.sbDuration = sbDuration;
    this.spnEventType = spnEventType;
    this.txtClock = txtClock;
    this.txtCustom = txtCustom;
    this.txtEmployee = txtEmployee;
    this.viewEmpSearch = viewEmpSearch;
    this.viewEvents = viewEvents;
    this.viewFilters = viewFilters;
    this.viewNoEvents = viewNoEvents;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a container until
    // it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_recent_events, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentEventsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a miss, breaking out of this block leaves the failing
    // view's id for the message after it. A full pass returns from inside the block and never
    // reaches that code.
    missingId: {
      id = R.id.btn_clean;
      // A view with the right id but the wrong class fails this cast with ClassCastException
      // rather than with the missing-view error.
      ImageView btnClean = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClean == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.layout_auto_complete;
      FrameLayout layoutAutoComplete = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAutoComplete == null) {
        break missingId;
      }

      id = R.id.rv_events;
      RecyclerView rvEvents = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.sb_duration;
      SeekBar sbDuration = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbDuration == null) {
        break missingId;
      }

      id = R.id.spn_event_type;
      Spinner spnEventType = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spnEventType == null) {
        break missingId;
      }

      id = R.id.txt_clock;
      TextClock txtClock = (TextClock) ViewBindings.findChildViewById(rootView, id);
      if (txtClock == null) {
        break missingId;
      }

      id = R.id.txt_custom;
      TextView txtCustom = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCustom == null) {
        break missingId;
      }

      id = R.id.txt_employee;
      AutoCompleteTextView txtEmployee = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEmployee == null) {
        break missingId;
      }

      id = R.id.view_emp_search;
      LinearLayout viewEmpSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewEmpSearch == null) {
        break missingId;
      }

      id = R.id.view_events;
      LinearLayout viewEvents = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewEvents == null) {
        break missingId;
      }

      id = R.id.view_filters;
      LinearLayout viewFilters = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewFilters == null) {
        break missingId;
      }

      id = R.id.view_no_events;
      LinearLayout viewNoEvents = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewNoEvents == null) {
        break missingId;
      }

      // Reached only when all thirteen child lookups returned a view.
      return new FragmentRecentEventsBinding((RelativeLayout) rootView, btnClean, ivRefresh,
          layoutAutoComplete, rvEvents, sbDuration, spnEventType, txtClock, txtCustom, txtEmployee,
          viewEmpSearch, viewEvents, viewFilters, viewNoEvents);
    }
    // Example: if rv_events is absent, the three lookups before it succeed, id holds
    // R.id.rv_events and the message ends in id/rv_events; the views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the six views of the activity_event_personal layout under its
 * CoordinatorLayout root. bind looks each one up in a fixed order and throws for the first that is
 * missing, so a returned instance has no null fields; inflate creates the views and defers to
 * bind.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheckcloud.R;

public final class ActivityEventPersonalBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnFromDate;

  @NonNull
  public final LinearLayout eventInfo;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar loadingDetails;

  @NonNull
  public final TextView textNoEvent;

  @NonNull
  public final TextView txtFromDate;

  private ActivityEventPersonalBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnFromDate, @NonNull LinearLayout eventInfo,
      @NonNull RecyclerView list, @NonNull ProgressBar loadingDetails,
      @NonNull TextView textNoEvent, @NonNull TextView txtFromDate) {
    this.rootView = rootView;
    this.btnFromDate = btnFromDate;
    this.eventInfo = eventInfo;
    this.list = list;
    this.loadingDetails = loadingDetails;
    this.textNoEvent = textNoEvent;
    this.txtFromDate = txtFromDate;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach so that bind always receives the inflated root rather than
   * parent; the root is then added to parent only when attachToParent is true.
   */
  @NonNull
  public static ActivityEventPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_event_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventPersonalBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; when a lookup returns null the break leaves it holding that
    // id, which the exception message then turns into a resource name.
    int id;
    missingId: {
      // Lookups run in a fixed order, so if several views are missing only the first in this order
      // is reported.
      id = R.id.btnFromDate;
      ImageButton btnFromDate = ViewBindings.findChildViewById(rootView, id);
      if (btnFromDate == null) {
        break missingId;
      }

      id = R.id.eventInfo;
      LinearLayout eventInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventInfo == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.textNoEvent;
      TextView textNoEvent = ViewBindings.findChildViewById(rootView, id);
      if (textNoEvent == null) {
        break missingId;
      }

      id = R.id.txtFromDate;
      TextView txtFromDate = ViewBindings.findChildViewById(rootView, id);
      if (txtFromDate == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a CoordinatorLayout or the
      // cast throws.
      return new ActivityEventPersonalBinding((CoordinatorLayout) rootView, btnFromDate, eventInfo,
          list, loadingDetails, textNoEvent, txtFromDate);
    }
    // getResourceName gives the id's full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

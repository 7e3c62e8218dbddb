/*
 * Binds the activity_report layout: a LinearLayout root holding an included app bar and included
 * report content. inflate creates the tree and calls bind. bind resolves each include by id and
 * wraps it in a nested binding, so callers reach the inner views through viewAppBar and
 * viewContentReport.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final ContentReportBinding viewContentReport;

  private ActivityReportBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull ContentReportBinding viewContentReport) {
    this.rootView = rootView;
    this.viewAppBar = viewAppBar;
    this.viewContentReport = viewContentReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. addView below performs the actual attach when
    // asked.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // The app bar comes from the shared commonutils module. Its inner views are reached through
      // this nested binding rather than through fields on this class.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_content_report;
      View viewContentReport = ViewBindings.findChildViewById(rootView, id);
      if (viewContentReport == null) {
        break missingId;
      }
      // The app bar is bound before the content is looked up, so a fault in the app bar surfaces
      // first.
      ContentReportBinding binding_viewContentReport = ContentReportBinding.bind(viewContentReport);

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityReportBinding((LinearLayout) rootView, binding_viewAppBar,
          binding_viewContentReport);
    }
    // Lookups that fail make this throw a NullPointerException that names the resource, rather
    // than return a binding with empty fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

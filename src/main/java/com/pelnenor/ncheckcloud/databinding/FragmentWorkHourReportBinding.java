/*
 * Wraps the fragment_work_hour_report layout, giving direct access to its MPAndroidChart
 * horizontal bar chart and a ProgressBar, both under a RelativeLayout root. Instances come from
 * inflate, which inflates the layout and delegates to bind, or from bind on an inflated tree; bind
 * throws rather than return a binding with a missing view.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentWorkHourReportBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HorizontalBarChart fragmentHorizontalbarchartChart;

  @NonNull
  public final ProgressBar loading;

  private FragmentWorkHourReportBinding(@NonNull RelativeLayout rootView,
      @NonNull HorizontalBarChart fragmentHorizontalbarchartChart, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.fragmentHorizontalbarchartChart = fragmentHorizontalbarchartChart;
    this.loading = loading;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkHourReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkHourReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation and only when attachToParent is true, which
    // then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_work_hour_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkHourReportBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is chart then progress bar; if both are missing the exception names
    // fragment_horizontalbarchart_chart, since the first break ends the block.
    missingId: {
      id = R.id.fragment_horizontalbarchart_chart;
      HorizontalBarChart fragmentHorizontalbarchartChart = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHorizontalbarchartChart == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      return new FragmentWorkHourReportBinding((RelativeLayout) rootView,
          fragmentHorizontalbarchartChart, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

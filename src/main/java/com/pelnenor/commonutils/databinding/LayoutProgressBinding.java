/*
 * Binds the loading layout: a circular progress indicator and a status text view under a
 * RelativeLayout root. inflate builds the tree and bind finds both children, then constructs the
 * binding. The viewLoading field is the root itself, so it and getRoot return the same object.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all") public final class LayoutProgressBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView txtProgressStatus;

  @NonNull
  public final RelativeLayout viewLoading;

  private LayoutProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularProgressIndicator progress, @NonNull TextView txtProgressStatus,
      @NonNull RelativeLayout viewLoading) {
    this.rootView = rootView;
    this.progress = progress;
    this.txtProgressStatus = txtProgressStatus;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. A true attachToParent with a null parent throws
    // NullPointerException at addView below.
    View root = inflater.inflate(R.layout.layout_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This is checked first, so if both children are absent, the message names progress.
      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_progress_status;
      TextView txtProgressStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtProgressStatus == null) {
        break missingId;
      }

      // Cast from the root with no lookup or null check, so it can never trigger the missing-view
      // report.
      RelativeLayout viewLoading = (RelativeLayout) rootView;

      return new LayoutProgressBinding((RelativeLayout) rootView, progress, txtProgressStatus,
          viewLoading);
    }
    // Reached only through a break, and names whichever of the two ids failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

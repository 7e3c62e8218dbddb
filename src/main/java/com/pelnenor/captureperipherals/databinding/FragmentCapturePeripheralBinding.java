/*
 * View binding for the fragment_capture_peripheral layout: it holds the RelativeLayout root and
 * typed references to its children, and wraps five included layouts in their own binding classes.
 * Both inflate overloads build the view tree and then hand it to bind. bind looks up each required
 * id in a fixed order and either builds the binding or throws with the first id it could not find.
 */
package com.pelnenor.captureperipherals.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.pelnenor.captureperipherals.R;
import com.pelnenor.captureutils.databinding.LayoutSensorReadingBinding;
import com.pelnenor.captureutils.databinding.RegistrationInfoBinding;
import com.pelnenor.captureutils.databinding.ViewDebugBinding;
import com.pelnenor.commonutils.databinding.LayoutErrorBinding;
import com.pelnenor.commonutils.databinding.LayoutSyncBinding;

/**
 * Instances are made only through bind, which checks every child before it calls the private
 * constructor, so each field holds a non-null view or nested binding from the moment the object
 * exists.
 */
public final class FragmentCapturePeripheralBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView captureStatus;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  /**
   * Nested binding for an included layout; reach its inner views through that binding's own fields
   * rather than through this class.
   */
  @NonNull
  public final ViewDebugBinding debubView;

  @NonNull
  public final FrameLayout layoutCamera;

  @NonNull
  public final LinearLayout progressIdentifying;

  @NonNull
  public final RelativeLayout progressView;

  @NonNull
  public final LayoutSensorReadingBinding sensorLayout;

  @NonNull
  public final LayoutErrorBinding viewErrorBar;

  @NonNull
  public final RegistrationInfoBinding viewRegistrationInfo;

  @NonNull
  public final LayoutSyncBinding viewSyncStatusBar;

  private FragmentCapturePeripheralBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView captureStatus, @NonNull CircularProgressIndicator circularProgress,
      @NonNull ViewDebugBinding debubView, @NonNull FrameLayout layoutCamera,
      @NonNull LinearLayout progressIdentifying, @NonNull RelativeLayout progressView,
      @NonNull LayoutSensorReadingBinding sensorLayout, @NonNull LayoutErrorBinding viewErrorBar,
      @NonNull RegistrationInfoBinding viewRegistrationInfo,
      @NonNull LayoutSyncBinding viewSyncStatusBar) {
    this.rootView = rootView;
    this.captureStatus = captureStatus;
    this.circularProgress = circularProgress;
    this.debubView = debubView;
    this.layoutCamera = layoutCamera;
    this.progressIdentifying = progressIdentifying;
    this.progressView = progressView;
    this.sensorLayout = sensorLayout;
    this.viewErrorBar = viewErrorBar;
    this.viewRegistrationInfo = viewRegistrationInfo;
    this.viewSyncStatusBar = viewSyncStatusBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCapturePeripheralBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the root's layout_ attributes into
    // LayoutParams, so use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCapturePeripheralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the parent only supplies LayoutParams and the inflated root, not the
    // parent, comes back; attaching is then done by hand, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_capture_peripheral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCapturePeripheralBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so once a break leaves the labeled block the code after it can
    // name exactly the view that was missing.
    int id;
    // Any break out of this block skips the constructor and falls through to the throw below; only
    // a full pass reaches the return.
    missingId: {
      id = R.id.capture_status;
      // Lookups run in the order shown, and the first null stops the search, so at most one
      // missing id is ever reported even when several are absent.
      TextView captureStatus = ViewBindings.findChildViewById(rootView, id);
      if (captureStatus == null) {
        break missingId;
      }

      id = R.id.circular_progress;
      CircularProgressIndicator circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.debub_view;
      View debubView = ViewBindings.findChildViewById(rootView, id);
      if (debubView == null) {
        break missingId;
      }
      // The included layout is bound at once, so its own required children are checked here and
      // its bind may throw before any later id in this method is looked up.
      ViewDebugBinding binding_debubView = ViewDebugBinding.bind(debubView);

      id = R.id.layout_camera;
      FrameLayout layoutCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera == null) {
        break missingId;
      }

      id = R.id.progress_identifying;
      LinearLayout progressIdentifying = ViewBindings.findChildViewById(rootView, id);
      if (progressIdentifying == null) {
        break missingId;
      }

      id = R.id.progress_view;
      RelativeLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.sensor_layout;
      View sensorLayout = ViewBindings.findChildViewById(rootView, id);
      if (sensorLayout == null) {
        break missingId;
      }
      LayoutSensorReadingBinding binding_sensorLayout = LayoutSensorReadingBinding.bind(sensorLayout);

      id = R.id.view_error_bar;
      View viewErrorBar = ViewBindings.findChildViewById(rootView, id);
      if (viewErrorBar == null) {
        break missingId;
      }
      LayoutErrorBinding binding_viewErrorBar = LayoutErrorBinding.bind(viewErrorBar);

      id = R.id.view_registration_info;
      View viewRegistrationInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewRegistrationInfo == null) {
        break missingId;
      }
      RegistrationInfoBinding binding_viewRegistrationInfo = RegistrationInfoBinding.bind(viewRegistrationInfo);

      id = R.id.view_sync_status_bar;
      View viewSyncStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewSyncStatusBar == null) {
        break missingId;
      }
      LayoutSyncBinding binding_viewSyncStatusBar = LayoutSyncBinding.bind(viewSyncStatusBar);

      // The cast expects the layout's root to be a RelativeLayout; a view of any other type passed
      // to bind fails here with a ClassCastException.
      return new FragmentCapturePeripheralBinding((RelativeLayout) rootView, captureStatus,
          circularProgress, binding_debubView, layoutCamera, progressIdentifying, progressView,
          binding_sensorLayout, binding_viewErrorBar, binding_viewRegistrationInfo,
          binding_viewSyncStatusBar);
    }
    // Resources.getResourceName returns the full package:type/entry form, so the message names
    // both the package and the id entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

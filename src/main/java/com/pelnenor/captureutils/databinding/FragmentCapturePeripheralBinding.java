/*
 * Binds the views of the fragment_capture_peripheral layout to typed final fields so callers avoid
 * repeated lookups. inflate builds the view tree and hands it to bind. bind looks up each required
 * child by id, wraps included sub-layouts in their own binding classes and passes everything to
 * the private constructor. A missing child aborts with a NullPointerException that names the
 * resource, so a layout edit that removes or renames an id fails at bind time.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.captureutils.R_2;
import com.pelnenor.commonutils.databinding.LayoutSyncBinding;

import s0.ViewBindingHelper;

/**
 * Fields of binding types hold the bindings of included sub-layouts, not the raw views.
 */
public final class FragmentCapturePeripheralBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView captureStatus;

  @NonNull
  public final CircularProgressIndicator circularProgress;

  /**
   * Named after the layout id debub_view, and holds the binding of that included layout.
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
  public final MaterialTextView txtCompatibility;

  @NonNull
  public final MaterialTextView txtDbWarning;

  @NonNull
  public final LinearLayout viewCompatibility;

  @NonNull
  public final LinearLayout viewDbWarning;

  @NonNull
  public final RegistrationInfoBinding viewRegistrationInfo;

  @NonNull
  public final LayoutSyncBinding viewSync;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private FragmentCapturePeripheralBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView captureStatus, @NonNull CircularProgressIndicator circularProgress,
      @NonNull ViewDebugBinding debubView, @NonNull FrameLayout layoutCamera,
      @NonNull LinearLayout progressIdentifying, @NonNull RelativeLayout progressView,
      @NonNull LayoutSensorReadingBinding sensorLayout,
      @NonNull MaterialTextView txtCompatibility, @NonNull MaterialTextView txtDbWarning,
      @NonNull LinearLayout viewCompatibility, @NonNull LinearLayout viewDbWarning,
      @NonNull RegistrationInfoBinding viewRegistrationInfo, @NonNull LayoutSyncBinding viewSync) {
    this.rootView = rootView;
    this.captureStatus = captureStatus;
    this.circularProgress = circularProgress;
    this.debubView = debubView;
    this.layoutCamera = layoutCamera;
    this.progressIdentifying = progressIdentifying;
    this.progressView = progressView;
    this.sensorLayout = sensorLayout;
    this.txtCompatibility = txtCompatibility;
    this.txtDbWarning = txtDbWarning;
    this.viewCompatibility = viewCompatibility;
    this.viewDbWarning = viewDbWarning;
    this.viewRegistrationInfo = viewRegistrationInfo;
    this.viewSync = viewSync;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCapturePeripheralBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCapturePeripheralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so bind gets the layout's own root rather
    // than the parent that inflate returns when attaching.
    View root = inflater.inflate(R_2.layout.fragment_capture_peripheral, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCapturePeripheralBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // with its id kept for the error message.
    int id;
    missingId: {
      id = R_2.id.capture_status;
      TextView captureStatus = ViewBindingHelper.findChildViewById(rootView, id);
      if (captureStatus == null) {
        break missingId;
      }

      id = R_2.id.circular_progress;
      CircularProgressIndicator circularProgress = ViewBindingHelper.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R_2.id.debub_view;
      View debubView = ViewBindingHelper.findChildViewById(rootView, id);
      if (debubView == null) {
        break missingId;
      }
      // Included layouts are looked up as plain View and handed to their own binding class. Only
      // the resulting binding is stored.
      ViewDebugBinding viewDebugBinding = ViewDebugBinding.bind(debubView);

      id = R_2.id.layout_camera;
      FrameLayout layoutCamera = ViewBindingHelper.findChildViewById(rootView, id);
      if (layoutCamera == null) {
        break missingId;
      }

      id = R_2.id.progress_identifying;
      LinearLayout progressIdentifying = ViewBindingHelper.findChildViewById(rootView, id);
      if (progressIdentifying == null) {
        break missingId;
      }

      id = R_2.id.progress_view;
      RelativeLayout progressView = ViewBindingHelper.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R_2.id.sensor_layout;
      View sensorLayout = ViewBindingHelper.findChildViewById(rootView, id);
      if (sensorLayout == null) {
        break missingId;
      }
      LayoutSensorReadingBinding layoutSensorReadingBinding = LayoutSensorReadingBinding.bind(sensorLayout);

      id = R_2.id.txt_compatibility;
      MaterialTextView txtCompatibility = ViewBindingHelper.findChildViewById(rootView, id);
      if (txtCompatibility == null) {
        break missingId;
      }

      id = R_2.id.txt_db_warning;
      MaterialTextView txtDbWarning = ViewBindingHelper.findChildViewById(rootView, id);
      if (txtDbWarning == null) {
        break missingId;
      }

      id = R_2.id.view_compatibility;
      LinearLayout viewCompatibility = ViewBindingHelper.findChildViewById(rootView, id);
      if (viewCompatibility == null) {
        break missingId;
      }

      id = R_2.id.view_db_warning;
      LinearLayout viewDbWarning = ViewBindingHelper.findChildViewById(rootView, id);
      if (viewDbWarning == null) {
        break missingId;
      }

      id = R_2.id.view_registration_info;
      View viewRegistrationInfo = ViewBindingHelper.findChildViewById(rootView, id);
      if (viewRegistrationInfo == null) {
        break missingId;
      }
      RegistrationInfoBinding registrationInfoBinding = RegistrationInfoBinding.bind(viewRegistrationInfo);

      id = R_2.id.view_sync;
      View viewSync = ViewBindingHelper.findChildViewById(rootView, id);
      if (viewSync == null) {
        break missingId;
      }
      LayoutSyncBinding layoutSyncBinding = LayoutSyncBinding.bind(viewSync);

      // Reached only when every lookup succeeded. The cast needs the root to be a RelativeLayout,
      // or it throws ClassCastException.
      return new FragmentCapturePeripheralBinding((RelativeLayout) rootView, captureStatus,
          circularProgress, viewDebugBinding, layoutCamera, progressIdentifying, progressView,
          layoutSensorReadingBinding, txtCompatibility, txtDbWarning, viewCompatibility,
          viewDbWarning, registrationInfoBinding, layoutSyncBinding);
    }
    // id still holds the id that failed. For example, if capture_status exists but
    // circular_progress does not, id is R_2.id.circular_progress here, and getResourceName turns
    // it into the package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Views after the first missing one are never looked up, so only one missing id is reported
    // per call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

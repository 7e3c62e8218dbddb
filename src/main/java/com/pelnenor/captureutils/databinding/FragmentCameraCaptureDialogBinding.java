/*
 * Inflates or wraps the fragment_camera_capture_dialog layout and keeps typed references to its
 * preview, overlay, capture, flash, camera-switch and resolution controls, hint and warning texts,
 * and an included app bar and progress layout. Inflation always produces a detached root and hands
 * it to bind. bind resolves fourteen child IDs in a fixed order and builds the holder only if none
 * is missing; otherwise it throws, naming the first absent ID.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.GraphicOverlayView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;

public final class FragmentCameraCaptureDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton btnCapture;

  @NonNull
  public final ImageView btnChangeResolution;

  @NonNull
  public final ImageView btnFlashOff;

  @NonNull
  public final ImageView btnFlashOn;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final PreviewView camera;

  /**
   * In this layout camera_status resolves to a TextView, whereas the capture fragment's binding
   * types it as a LinearLayout, so code sharing the ID across layouts must not assume one type.
   */
  @NonNull
  public final TextView cameraStatus;

  @NonNull
  public final GraphicOverlayView graphicOverlayView;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final TextView txtHint;

  @NonNull
  public final TextView txtWarning;

  @NonNull
  public final RelativeLayout viewActions;

  /**
   * Holds a binding for the included app-bar layout from the commonutils module, built from the
   * child under view_app_bar.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  /**
   * Holds a binding for the included progress layout, built from the child under view_progress.
   */
  @NonNull
  public final LayoutProgressBinding viewProgress;

  /**
   * Private; callers obtain instances through bind, which supplies every reference non-null.
   */
  private FragmentCameraCaptureDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton btnCapture, @NonNull ImageView btnChangeResolution,
      @NonNull ImageView btnFlashOff, @NonNull ImageView btnFlashOn,
      @NonNull ImageView btnSwitchCamera, @NonNull PreviewView camera,
      @NonNull TextView cameraStatus, @NonNull GraphicOverlayView graphicOverlayView,
      @NonNull FrameLayout mainLayout, @NonNull TextView txtHint, @NonNull TextView txtWarning,
      @NonNull RelativeLayout viewActions, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull LayoutProgressBinding viewProgress) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnChangeResolution = btnChangeResolution;
    this.btnFlashOff = btnFlashOff;
    this.btnFlashOn = btnFlashOn;
    this.btnSwitchCamera = btnSwitchCamera;
    this.camera = camera;
    this.cameraStatus = cameraStatus;
    this.graphicOverlayView = graphicOverlayView;
    this.mainLayout = mainLayout;
    this.txtHint = txtHint;
    this.txtWarning = txtWarning;
    this.viewActions = viewActions;
    this.viewAppBar = viewAppBar;
    this.viewProgress = viewProgress;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCaptureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without parent layout params and returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraCaptureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the returned View, so bind always receives the
    // layout root. Attachment is done by hand, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_camera_capture_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree already inflated from this layout. The lookups follow a fixed order, so when
   * several views are absent only the first is reported.
   */
  @NonNull
  public static FragmentCameraCaptureDialogBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by ID.
    int id;
    // Any break leaves this block with id set to the failing lookup, bypassing the constructor
    // call at its end.
    missingId: {
      id = R.id.btn_capture;
      FloatingActionButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btn_change_resolution;
      ImageView btnChangeResolution = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeResolution == null) {
        break missingId;
      }

      id = R.id.btn_flash_off;
      ImageView btnFlashOff = ViewBindings.findChildViewById(rootView, id);
      if (btnFlashOff == null) {
        break missingId;
      }

      id = R.id.btn_flash_on;
      ImageView btnFlashOn = ViewBindings.findChildViewById(rootView, id);
      if (btnFlashOn == null) {
        break missingId;
      }

      id = R.id.btn_switch_camera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.camera;
      PreviewView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.camera_status;
      TextView cameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (cameraStatus == null) {
        break missingId;
      }

      id = R.id.graphicOverlayView;
      GraphicOverlayView graphicOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlayView == null) {
        break missingId;
      }

      id = R.id.main_layout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.txt_hint;
      TextView txtHint = ViewBindings.findChildViewById(rootView, id);
      if (txtHint == null) {
        break missingId;
      }

      id = R.id.txt_warning;
      TextView txtWarning = ViewBindings.findChildViewById(rootView, id);
      if (txtWarning == null) {
        break missingId;
      }

      id = R.id.view_actions;
      RelativeLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Only view_app_bar itself is checked here; the included layout is then wrapped by its own
      // binding class.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      LayoutProgressBinding binding_viewProgress = LayoutProgressBinding.bind(viewProgress);

      // Reached only after all fourteen lookups succeed; the cast requires the layout root to be a
      // RelativeLayout.
      return new FragmentCameraCaptureDialogBinding((RelativeLayout) rootView, btnCapture,
          btnChangeResolution, btnFlashOff, btnFlashOn, btnSwitchCamera, camera, cameraStatus,
          graphicOverlayView, mainLayout, txtHint, txtWarning, viewActions, binding_viewAppBar,
          binding_viewProgress);
    }
    // For example, if btn_switch_camera is the first missing view, the four button lookups before
    // it passed. The message then ends with a resource name of the form
    // package:id/btn_switch_camera.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the fragment_camera_capture layout and holds typed references to its camera
 * preview, overlay, capture controls, status texts and three included sub-layouts. Both inflate
 * overloads build the view tree detached and pass its root to bind. bind resolves each child by
 * ID, wraps included layouts in their own binding types, and builds the immutable holder only when
 * every lookup succeeded. Callers then reach views through the public final fields and the
 * RelativeLayout root through getRoot.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.GraphicOverlayView;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;

public final class FragmentCameraCaptureBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCameraStatusAction;

  @NonNull
  public final FloatingActionButton btnCapture;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final LinearLayout cameraStatus;

  /**
   * Holds a binding for the included debug layout rather than the View itself; bind creates it
   * from the child found under debug_view.
   */
  @NonNull
  public final ViewDebugBinding debugView;

  @NonNull
  public final LinearLayout faceCaptureProgressView;

  @NonNull
  public final GraphicOverlayView graphicOverlayView;

  @NonNull
  public final ImageView imgFaceMask;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final LinearLayout powersavingView;

  @NonNull
  public final TextView txtCapturingState;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtFaceMask;

  @NonNull
  public final TextView txtWarning;

  /**
   * Holds a binding for the included face-properties layout, created from the view found under
   * view_face_properties.
   */
  @NonNull
  public final LayoutFacePropertiesBinding viewFaceProperties;

  /**
   * Holds a binding type from the commonutils databinding package, wrapping the view found under
   * view_progress.
   */
  @NonNull
  public final LayoutProgressBinding viewProgress;

  /**
   * Private, so instances come only from bind, after every reference has been resolved.
   */
  private FragmentCameraCaptureBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnCameraStatusAction, @NonNull FloatingActionButton btnCapture,
      @NonNull PreviewView camera, @NonNull LinearLayout cameraStatus,
      @NonNull ViewDebugBinding debugView, @NonNull LinearLayout faceCaptureProgressView,
      @NonNull GraphicOverlayView graphicOverlayView, @NonNull ImageView imgFaceMask,
      @NonNull FrameLayout mainLayout, @NonNull LinearLayout powersavingView,
      @NonNull TextView txtCapturingState, @NonNull TextView txtDescription,
      @NonNull TextView txtFaceMask, @NonNull TextView txtWarning,
      @NonNull LayoutFacePropertiesBinding viewFaceProperties,
      @NonNull LayoutProgressBinding viewProgress) {
    this.rootView = rootView;
    this.btnCameraStatusAction = btnCameraStatusAction;
    this.btnCapture = btnCapture;
    this.camera = camera;
    this.cameraStatus = cameraStatus;
    this.debugView = debugView;
    this.faceCaptureProgressView = faceCaptureProgressView;
    this.graphicOverlayView = graphicOverlayView;
    this.imgFaceMask = imgFaceMask;
    this.mainLayout = mainLayout;
    this.powersavingView = powersavingView;
    this.txtCapturingState = txtCapturingState;
    this.txtDescription = txtDescription;
    this.txtFaceMask = txtFaceMask;
    this.txtWarning = txtWarning;
    this.viewFaceProperties = viewFaceProperties;
    this.viewProgress = viewProgress;
  }

  /**
   * Returns the cast root; the layout's top element must be a RelativeLayout for bind to succeed.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root gets no parent layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned View is the layout root itself. When
    // attachToParent is true, the root is added to parent afterwards, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_camera_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on an already-inflated tree. When several required views are absent, only the
   * first in the lookup order below is named.
   */
  @NonNull
  public static FragmentCameraCaptureBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by ID.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return. Control then falls to
    // the error path with id still holding the ID that was not found.
    missingId: {
      id = R.id.btn_camera_status_action;
      MaterialButton btnCameraStatusAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCameraStatusAction == null) {
        break missingId;
      }

      id = R.id.btn_capture;
      FloatingActionButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.camera;
      PreviewView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.camera_status;
      LinearLayout cameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (cameraStatus == null) {
        break missingId;
      }

      id = R.id.debug_view;
      View debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }
      // The included subtree goes to its own binding class; only the outer debug_view ID is
      // null-checked here.
      ViewDebugBinding binding_debugView = ViewDebugBinding.bind(debugView);

      id = R.id.face_capture_progress_view;
      LinearLayout faceCaptureProgressView = ViewBindings.findChildViewById(rootView, id);
      if (faceCaptureProgressView == null) {
        break missingId;
      }

      id = R.id.graphicOverlayView;
      GraphicOverlayView graphicOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlayView == null) {
        break missingId;
      }

      id = R.id.img_face_mask;
      ImageView imgFaceMask = ViewBindings.findChildViewById(rootView, id);
      if (imgFaceMask == null) {
        break missingId;
      }

      id = R.id.main_layout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.powersaving_view;
      LinearLayout powersavingView = ViewBindings.findChildViewById(rootView, id);
      if (powersavingView == null) {
        break missingId;
      }

      id = R.id.txt_capturing_state;
      TextView txtCapturingState = ViewBindings.findChildViewById(rootView, id);
      if (txtCapturingState == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_face_mask;
      TextView txtFaceMask = ViewBindings.findChildViewById(rootView, id);
      if (txtFaceMask == null) {
        break missingId;
      }

      id = R.id.txt_warning;
      TextView txtWarning = ViewBindings.findChildViewById(rootView, id);
      if (txtWarning == null) {
        break missingId;
      }

      id = R.id.view_face_properties;
      View viewFaceProperties = ViewBindings.findChildViewById(rootView, id);
      if (viewFaceProperties == null) {
        break missingId;
      }
      LayoutFacePropertiesBinding binding_viewFaceProperties = LayoutFacePropertiesBinding.bind(viewFaceProperties);

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      LayoutProgressBinding binding_viewProgress = LayoutProgressBinding.bind(viewProgress);

      // Reached only when all sixteen lookups succeeded. rootView is cast to RelativeLayout, so a
      // root of another type fails here with a ClassCastException.
      return new FragmentCameraCaptureBinding((RelativeLayout) rootView, btnCameraStatusAction,
          btnCapture, camera, cameraStatus, binding_debugView, faceCaptureProgressView,
          graphicOverlayView, imgFaceMask, mainLayout, powersavingView, txtCapturingState,
          txtDescription, txtFaceMask, txtWarning, binding_viewFaceProperties, binding_viewProgress);
    }
    // Turns the numeric ID into its resource name for the message. For example, if btn_capture is
    // the first absent view, btn_camera_status_action was already found before it, and the message
    // ends with a name of the form package:id/btn_capture.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates or wraps the fragment_camera_capture_old layout, which previews through a TextureView
 * and carries an AttributeView, capture and status controls, and included debug and
 * face-properties layouts. Both inflate overloads build a detached root and defer to bind. bind
 * resolves thirteen child IDs in order, wraps the two included layouts in their own bindings, and
 * builds the holder only when all are present. Callers use the public final fields and getRoot.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.AttributeView;

public final class FragmentCameraCaptureOldBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AttributeView attributeView;

  @NonNull
  public final MaterialButton btnCameraStatusAction;

  @NonNull
  public final FloatingActionButton btnCapture;

  @NonNull
  public final LinearLayout cameraStatus;

  /**
   * Holds a binding for the included debug layout, not the View found under debug_view itself.
   */
  @NonNull
  public final ViewDebugBinding debugView;

  @NonNull
  public final LinearLayout faceCaptureProgressView;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final LinearLayout powersavingView;

  /**
   * The preview surface here is a plain TextureView, where the other two camera-capture bindings
   * use a PreviewView under camera.
   */
  @NonNull
  public final TextureView texturePreview;

  @NonNull
  public final TextView txtCapturingState;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtWarning;

  /**
   * Holds a binding for the included face-properties layout, made from the child under
   * view_face_properties.
   */
  @NonNull
  public final LayoutFacePropertiesBinding viewFaceProperties;

  /**
   * Private, so instances exist only after bind has resolved every reference.
   */
  private FragmentCameraCaptureOldBinding(@NonNull RelativeLayout rootView,
      @NonNull AttributeView attributeView, @NonNull MaterialButton btnCameraStatusAction,
      @NonNull FloatingActionButton btnCapture, @NonNull LinearLayout cameraStatus,
      @NonNull ViewDebugBinding debugView, @NonNull LinearLayout faceCaptureProgressView,
      @NonNull FrameLayout mainLayout, @NonNull LinearLayout powersavingView,
      @NonNull TextureView texturePreview, @NonNull TextView txtCapturingState,
      @NonNull TextView txtDescription, @NonNull TextView txtWarning,
      @NonNull LayoutFacePropertiesBinding viewFaceProperties) {
    this.rootView = rootView;
    this.attributeView = attributeView;
    this.btnCameraStatusAction = btnCameraStatusAction;
    this.btnCapture = btnCapture;
    this.cameraStatus = cameraStatus;
    this.debugView = debugView;
    this.faceCaptureProgressView = faceCaptureProgressView;
    this.mainLayout = mainLayout;
    this.powersavingView = powersavingView;
    this.texturePreview = texturePreview;
    this.txtCapturingState = txtCapturingState;
    this.txtDescription = txtDescription;
    this.txtWarning = txtWarning;
    this.viewFaceProperties = viewFaceProperties;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraCaptureOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so no parent layout params apply and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraCaptureOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the layout root is what bind receives. When
    // attachToParent is true the root is added afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_camera_capture_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree already inflated from this layout; when several required views are absent, only
   * the first in lookup order is named.
   */
  @NonNull
  public static FragmentCameraCaptureOldBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by ID.
    int id;
    // Each failed lookup breaks out of this labeled block past the return, leaving id at the ID
    // that was not found.
    missingId: {
      id = R.id.attribute_view;
      AttributeView attributeView = ViewBindings.findChildViewById(rootView, id);
      if (attributeView == null) {
        break missingId;
      }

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
      // The included debug layout is bound once its outer view is found; only debug_view itself is
      // null-checked here.
      ViewDebugBinding binding_debugView = ViewDebugBinding.bind(debugView);

      id = R.id.face_capture_progress_view;
      LinearLayout faceCaptureProgressView = ViewBindings.findChildViewById(rootView, id);
      if (faceCaptureProgressView == null) {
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

      id = R.id.texture_preview;
      TextureView texturePreview = ViewBindings.findChildViewById(rootView, id);
      if (texturePreview == null) {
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

      // Reached only when all thirteen lookups succeed. rootView is cast to RelativeLayout, so the
      // layout root must be of that type.
      return new FragmentCameraCaptureOldBinding((RelativeLayout) rootView, attributeView,
          btnCameraStatusAction, btnCapture, cameraStatus, binding_debugView,
          faceCaptureProgressView, mainLayout, powersavingView, texturePreview, txtCapturingState,
          txtDescription, txtWarning, binding_viewFaceProperties);
    }
    // For example, if texture_preview is the first missing view, the eight lookups before it
    // passed. The message then ends with a resource name of the form package:id/texture_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the camera capture dialog layout, so callers reach them
 * without searching the tree themselves. Either inflate method builds the view tree and hands its
 * root to bind. bind looks up each required child by id, wraps the app bar child in its own
 * binding, and returns one instance holding them all. A missing child ends in a
 * NullPointerException naming that id, so a returned binding never holds a null view.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.camera.util.AttributeView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, and every field is final and set
 * once.
 */
public final class FragmentCameraCaptureOldDialogBinding {
  /**
   * This is the same object passed to bind, cast to RelativeLayout, and it is exposed only through
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AttributeView attributeView;

  @NonNull
  public final FloatingActionButton btnCapture;

  @NonNull
  public final ImageView btnChangeResolution;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final TextView cameraStatus;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final TextureView texturePreview;

  @NonNull
  public final TextView txtHint;

  @NonNull
  public final TextView txtWarning;

  @NonNull
  public final RelativeLayout viewActions;

  /**
   * This is a nested binding over the app bar child rather than the bare view, so the app bar's
   * own views are reached through it.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private FragmentCameraCaptureOldDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull AttributeView attributeView, @NonNull FloatingActionButton btnCapture,
      @NonNull ImageView btnChangeResolution, @NonNull ImageView btnSwitchCamera,
      @NonNull TextView cameraStatus, @NonNull FrameLayout mainLayout,
      @NonNull TextureView texturePreview, @NonNull TextView txtHint, @NonNull TextView txtWarning,
      @NonNull RelativeLayout viewActions, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.attributeView = attributeView;
    this.btnCapture = btnCapture;
    this.btnChangeResolution = btnChangeResolution;
    this.btnSwitchCamera = btnSwitchCamera;
    this.cameraStatus = cameraStatus;
    this.mainLayout = mainLayout;
    this.texturePreview = texturePreview;
    this.txtHint = txtHint;
    this.txtWarning = txtWarning;
    this.viewActions = viewActions;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This inflates with no parent, so the root gets no layout parameters from a container and is
   * not attached anywhere.
   */
  @NonNull
  public static FragmentCameraCaptureOldDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attach set to false, so it returns the layout root itself
   * rather than the parent, which is what bind casts. The root still gets layout parameters built
   * for the parent, and addView attaches it afterward only when attachToParent is true.
   */
  @NonNull
  public static FragmentCameraCaptureOldDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_camera_capture_old_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so when several views are missing only the first in that order is
   * reported. For example, with both btn_capture and txt_hint absent, the exception names
   * btn_capture. The cast to RelativeLayout runs only after every lookup succeeds.
   */
  @NonNull
  public static FragmentCameraCaptureOldDialogBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // The return inside this block is the only way to produce a binding, and breaking out of it is
    // the only path to the throw below.
    missingId: {
      id = R.id.attribute_view;
      AttributeView attributeView = ViewBindings.findChildViewById(rootView, id);
      if (attributeView == null) {
        break missingId;
      }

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

      id = R.id.btn_switch_camera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.camera_status;
      TextView cameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (cameraStatus == null) {
        break missingId;
      }

      id = R.id.main_layout;
      FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.texture_preview;
      TextureView texturePreview = ViewBindings.findChildViewById(rootView, id);
      if (texturePreview == null) {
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
      // The nested bind runs only after the app bar view has been found, so it never receives
      // null.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      return new FragmentCameraCaptureOldDialogBinding((RelativeLayout) rootView, attributeView,
          btnCapture, btnChangeResolution, btnSwitchCamera, cameraStatus, mainLayout,
          texturePreview, txtHint, txtWarning, viewActions, binding_viewAppBar);
    }
    // getResourceName turns the numeric id into its full name in the form package:id/entry, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

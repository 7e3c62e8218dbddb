/*
 * Gives typed access to the cancel and start-capture buttons of the
 * fragment_self_enroll_face_dialog layout, whose root is a LinearLayout. The inflate methods build
 * that layout and pass its root to bind. bind finds both buttons with androidx
 * ViewBindings.findChildViewById and throws if either is absent.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentSelfEnrollFaceDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnStartCapture;

  private FragmentSelfEnrollFaceDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnStartCapture) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnStartCapture = btnStartCapture;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfEnrollFaceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfEnrollFaceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only supplies layout params; attaching, when requested,
    // happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_self_enroll_face_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfEnrollFaceDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A break leaves id set to the button that was not found; if btn_cancel is absent,
    // btn_start_capture is never looked up.
    missingId: {
      id = R.id.btn_cancel;
      // ViewBindings searches the root's children rather than the root itself, so the root cannot
      // stand in for a button.
      MaterialButton btnCancel = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_start_capture;
      MaterialButton btnStartCapture = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (btnStartCapture == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentSelfEnrollFaceDialogBinding((LinearLayout) rootView, btnCancel,
          btnStartCapture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

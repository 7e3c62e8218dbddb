/*
 * Binds the three views of the fragment_self_enroll_confirmation_dialog layout, a description text
 * and two buttons, to typed fields. inflate inflates the layout and passes its root to bind, which
 * looks up each view by ID. bind fails with a NullPointerException naming the first ID it cannot
 * find. The root is cast to LinearLayout.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.uiutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentSelfEnrollConfirmationDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnStartCapture;

  @NonNull
  public final MaterialTextView txtDesc;

  private FragmentSelfEnrollConfirmationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnStartCapture,
      @NonNull MaterialTextView txtDesc) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnStartCapture = btnStartCapture;
    this.txtDesc = txtDesc;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfEnrollConfirmationDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfEnrollConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root, and attaches it
    // manually only when asked. A null parent together with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_self_enroll_confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfEnrollConfirmationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btn_cancel, btn_start_capture, txt_desc. If btn_start_capture is
    // absent, id still holds its value when the block exits, and txt_desc is never looked up.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_start_capture;
      MaterialButton btnStartCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCapture == null) {
        break missingId;
      }

      id = R.id.txt_desc;
      MaterialTextView txtDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtDesc == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentSelfEnrollConfirmationDialogBinding((LinearLayout) rootView, btnCancel,
          btnStartCapture, txtDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

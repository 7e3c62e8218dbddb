/*
 * Binds the license-failure dialog layout: a close image and three reason text views. inflate
 * builds the tree and hands its root to bind. bind looks up each child in turn and either builds
 * the binding or throws, naming the first missing id.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all") public final class FragmentLicenseFailedDialogBinding {
  /**
   * bind casts the passed view to LinearLayout, so any other root class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MaterialTextView txtReasonOne;

  @NonNull
  public final MaterialTextView txtReasonThree;

  @NonNull
  public final MaterialTextView txtReasonTwo;

  private FragmentLicenseFailedDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull MaterialTextView txtReasonOne,
      @NonNull MaterialTextView txtReasonThree, @NonNull MaterialTextView txtReasonTwo) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.txtReasonOne = txtReasonOne;
    this.txtReasonThree = txtReasonThree;
    this.txtReasonTwo = txtReasonTwo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseFailedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseFailedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. A true attachToParent with
    // a null parent throws NullPointerException at addView below.
    View root = inflater.inflate(R.layout.fragment_license_failed_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseFailedDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run one, three, two. If txt_reason_two and txt_reason_three are both missing, the
    // error names txt_reason_three.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.txt_reason_one;
      // The cast needs a MaterialTextView. A plain TextView carrying this id throws
      // ClassCastException instead of being reported as missing.
      MaterialTextView txtReasonOne = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReasonOne == null) {
        break missingId;
      }

      id = R.id.txt_reason_three;
      MaterialTextView txtReasonThree = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReasonThree == null) {
        break missingId;
      }

      id = R.id.txt_reason_two;
      MaterialTextView txtReasonTwo = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReasonTwo == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed.
      return new FragmentLicenseFailedDialogBinding((LinearLayout) rootView, ivClose, txtReasonOne,
          txtReasonThree, txtReasonTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

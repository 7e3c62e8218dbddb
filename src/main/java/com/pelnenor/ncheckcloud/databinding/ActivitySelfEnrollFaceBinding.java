/*
 * Wraps the activity_self_enroll_face layout, which exposes no child views by id. The binding
 * holds only its ConstraintLayout root, and bind performs no lookups; it just checks and casts the
 * given view.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

public final class ActivitySelfEnrollFaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivitySelfEnrollFaceBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelfEnrollFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelfEnrollFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_self_enroll_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelfEnrollFaceBinding bind(@NonNull View rootView) {
    // This explicit check is the only null guard here. Without it, a null root would pass the cast
    // and yield a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout throws ClassCastException here.
    return new ActivitySelfEnrollFaceBinding((ConstraintLayout) rootView);
  }
}

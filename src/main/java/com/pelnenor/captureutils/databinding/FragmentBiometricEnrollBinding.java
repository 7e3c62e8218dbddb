/*
 * Wraps the fragment_biometric_enroll layout in a binding that exposes only its root, which must
 * be a FrameLayout. Both inflate overloads build the view and end in bind, which does the cast.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureutils.R;

public final class FragmentBiometricEnrollBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentBiometricEnrollBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBiometricEnrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBiometricEnrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always gets the layout root itself. Attachment, if
    // requested, is done by hand on the next line, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_biometric_enroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBiometricEnrollBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentBiometricEnrollBinding((FrameLayout) rootView);
  }
}

/*
 * Wraps a layout whose root is a FrameLayout and exposes only that root, with inflate handing the
 * inflated view to bind.
 */
package com.pelnenor.registrationutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnenor.registrationutils.R;

public final class FragmentRegistrationViewBinding {
  private final FrameLayout rootView;

  private FragmentRegistrationViewBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentRegistrationViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentRegistrationViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root rather than the parent is returned and passed
    // to bind.
    View root = inflater.inflate(R.layout.fragment_registration_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks only for null because this layout has no required children; a root that is not a
   * FrameLayout fails the cast below with ClassCastException.
   */
  public static FragmentRegistrationViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentRegistrationViewBinding((FrameLayout) rootView);
  }
}

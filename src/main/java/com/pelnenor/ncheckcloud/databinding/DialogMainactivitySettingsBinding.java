/*
 * Wraps the dialog_mainactivity_settings layout, exposing only its LinearLayout root since it
 * binds no child views.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

public final class DialogMainactivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogMainactivitySettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMainactivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root to parent itself only when attachToParent is true, so
   * bind always receives the new root.
   */
  @NonNull
  public static DialogMainactivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_mainactivity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMainactivitySettingsBinding bind(@NonNull View rootView) {
    // With no child ids to look up, the only checks are this null test and the LinearLayout cast
    // below, which throws for any other root type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogMainactivitySettingsBinding((LinearLayout) rootView);
  }
}

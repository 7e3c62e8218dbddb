/*
 * Binds the activity_settings layout, a RelativeLayout root with a FrameLayout container and an
 * included app bar. inflate builds the tree and calls bind. bind checks the container first, then
 * the app bar, which it wraps in a nested binding. The finished binding gives callers the
 * container to host content and the app bar's views through viewAppBar.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A plain FrameLayout reached by its id settings_fragment, exposed so callers can use it as the
   * container for content placed at run time.
   */
  @NonNull
  public final FrameLayout settingsFragment;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout settingsFragment, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.settingsFragment = settingsFragment;
    this.viewAppBar = viewAppBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only, and the root is added by hand below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // The container is checked before the app bar, so if both are missing the error names
      // settings_fragment.
      id = R.id.settings_fragment;
      FrameLayout settingsFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingsFragment == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Only the app bar gets a nested binding; the container stays a plain FrameLayout field.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      // Both checks have passed by this point. The root must be a RelativeLayout, or the cast
      // throws.
      return new ActivitySettingsBinding((RelativeLayout) rootView, settingsFragment,
          binding_viewAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

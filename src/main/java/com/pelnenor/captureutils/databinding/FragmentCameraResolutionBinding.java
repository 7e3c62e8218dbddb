/*
 * Binds the camera resolution layout, giving typed access to its list and app bar. inflate builds
 * the tree and passes the root to bind. bind finds the list first and then the app bar, wrapping
 * the app bar in its own binding. A missing child ends in a NullPointerException that names its
 * id.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnenor.captureutils.R;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;

import androidx.viewbinding.ViewBindings;

public final class FragmentCameraResolutionBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * This is a nested binding over the app bar child, so the app bar's inner views are reached
   * through it.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  private FragmentCameraResolutionBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView list, @NonNull AppBarLayoutBinding viewAppBar) {
    this.rootView = rootView;
    this.list = list;
    this.viewAppBar = viewAppBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is always false in the inflater call, so the returned view is the layout root that bind
   * casts. addView attaches it afterward only on request.
   */
  @NonNull
  public static FragmentCameraResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_camera_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both children are missing, the message names list, because it is looked up first.
   */
  @NonNull
  public static FragmentCameraResolutionBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      return new FragmentCameraResolutionBinding((RelativeLayout) rootView, list,
          binding_viewAppBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_v4 layout, which has a RelativeLayout root, exposing its device_fragment
 * FrameLayout and its synchronizeProgressView LinearLayout as typed fields. inflate builds the
 * layout and calls bind, which looks up both ids through ViewFinder and throws naming the first id
 * that comes back null.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.ncheckcloud.R;

import views.ViewFinder;

/**
 * Instances come only from bind, which guarantees both child fields are non-null.
 */
public final class FragmentV4Binding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout deviceFragment;

  @NonNull
  public final LinearLayout synchronizeProgressView;

  private FragmentV4Binding(@NonNull RelativeLayout rootView, @NonNull FrameLayout deviceFragment,
      @NonNull LinearLayout synchronizeProgressView) {
    this.rootView = rootView;
    this.deviceFragment = deviceFragment;
    this.synchronizeProgressView = synchronizeProgressView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentV4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentV4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; a true attachToParent with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_v4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentV4Binding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Lookups run in declaration order, so if device_fragment is missing, id stays
    // R.id.device_fragment and synchronizeProgressView is never searched.
    missingId: {
      id = R.id.device_fragment;
      // A view of another class under this id throws ClassCastException instead of reaching the
      // missing-view message.
      FrameLayout deviceFragment = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (deviceFragment == null) {
        break missingId;
      }

      id = R.id.synchronizeProgressView;
      LinearLayout synchronizeProgressView = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (synchronizeProgressView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other top-level view fails this cast only after
      // both children were found.
      return new FragmentV4Binding((RelativeLayout) rootView, deviceFragment,
          synchronizeProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

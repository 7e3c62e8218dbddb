/*
 * Binds the fragment_v5 layout: a FrameLayout container, a CoordinatorLayout, a LinearLayout and
 * an included view that is wrapped in its own FingerprintViewBinding. Instances come from the
 * inflate overloads or from bind on an existing tree, and bind returns only when every required
 * view is found, otherwise it throws naming the first missing ID.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentV5Binding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout deviceFragment;

  /**
   * A nested binding over the fingerprint_view subtree rather than a plain view, so that subtree's
   * children are reached through this object.
   */
  @NonNull
  public final FingerprintViewBinding fingerprintView;

  @NonNull
  public final CoordinatorLayout lytSnackbar;

  @NonNull
  public final LinearLayout synchronizeProgressView;

  private FragmentV5Binding(@NonNull RelativeLayout rootView, @NonNull FrameLayout deviceFragment,
      @NonNull FingerprintViewBinding fingerprintView, @NonNull CoordinatorLayout lytSnackbar,
      @NonNull LinearLayout synchronizeProgressView) {
    this.rootView = rootView;
    this.deviceFragment = deviceFragment;
    this.fingerprintView = fingerprintView;
    this.lytSnackbar = lytSnackbar;
    this.synchronizeProgressView = synchronizeProgressView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentV5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentV5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the layout root that bind
    // casts; a true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_v5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentV5Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_fragment;
      FrameLayout deviceFragment = ViewBindings.findChildViewById(rootView, id);
      if (deviceFragment == null) {
        break missingId;
      }

      id = R.id.fingerprint_view;
      // Found as a plain View because it is only passed on to FingerprintViewBinding.bind; that
      // nested bind runs before the lyt_snackbar and synchronize_progress_view lookups, so it is
      // attempted only when device_fragment and fingerprint_view exist.
      View fingerprintView = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintView == null) {
        break missingId;
      }
      FingerprintViewBinding binding_fingerprintView = FingerprintViewBinding.bind(fingerprintView);

      id = R.id.lyt_snackbar;
      CoordinatorLayout lytSnackbar = ViewBindings.findChildViewById(rootView, id);
      if (lytSnackbar == null) {
        break missingId;
      }

      id = R.id.synchronize_progress_view;
      LinearLayout synchronizeProgressView = ViewBindings.findChildViewById(rootView, id);
      if (synchronizeProgressView == null) {
        break missingId;
      }

      return new FragmentV5Binding((RelativeLayout) rootView, deviceFragment,
          binding_fingerprintView, lytSnackbar, synchronizeProgressView);
    }
    // Reached only by a break, with id still holding the ID of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the four children of the fragment_camera_device layout: a capture button,
 * a speed-dial menu, a progress container and a TextureView preview. The layout root is held as a
 * RelativeLayout. Instances come from bind, either directly or through the inflate overloads. bind
 * checks each child in a fixed order and throws with the first missing ID instead of returning a
 * partly filled object.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialView;
import com.pelnenor.ncheckcloud.R;

import s0.a_2;

public final class FragmentCameraDeviceBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton buttonCapture;

  @NonNull
  public final SpeedDialView fabMenu;

  @NonNull
  public final LinearLayout synchronizeProgressView;

  @NonNull
  public final TextureView texturePreview;

  private FragmentCameraDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton buttonCapture, @NonNull SpeedDialView fabMenu,
      @NonNull LinearLayout synchronizeProgressView, @NonNull TextureView texturePreview) {
    this.rootView = rootView;
    this.buttonCapture = buttonCapture;
    this.fabMenu = fabMenu;
    this.synchronizeProgressView = synchronizeProgressView;
    this.texturePreview = texturePreview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here even when the caller asked to attach, so the returned view is
    // the layout root. It is then added to parent by hand when requested, and parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.fragment_camera_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraDeviceBinding bind(@NonNull View rootView) {
    int id;
    // A break from any null check jumps past the return to the error lines, with id still set to
    // the failed lookup.
    missingId: {
      id = R.id.buttonCapture;
      FloatingActionButton buttonCapture = (FloatingActionButton) a_2.a(rootView, id);
      if (buttonCapture == null) {
        break missingId;
      }

      // The result is cast to SpeedDialView. If a view with this ID exists but has another class,
      // the cast throws ClassCastException rather than taking the missing-ID path.
      id = R.id.fabMenu;
      SpeedDialView fabMenu = (SpeedDialView) a_2.a(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.synchronizeProgressView;
      LinearLayout synchronizeProgressView = (LinearLayout) a_2.a(rootView, id);
      if (synchronizeProgressView == null) {
        break missingId;
      }

      id = R.id.texturePreview;
      TextureView texturePreview = (TextureView) a_2.a(rootView, id);
      if (texturePreview == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all four lookups succeed. A root of another
      // class fails here with ClassCastException.
      return new FragmentCameraDeviceBinding((RelativeLayout) rootView, buttonCapture, fabMenu,
          synchronizeProgressView, texturePreview);
    }
    // Converts the failing ID to its resource name so the exception message is readable. For
    // example, if texturePreview is absent, the message names texturePreview, since it is checked
    // last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

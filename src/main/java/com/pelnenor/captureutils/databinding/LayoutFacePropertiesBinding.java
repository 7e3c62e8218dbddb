/*
 * Binds the face properties layout, giving typed access to two images and to the layout root under
 * a second name. inflate builds the tree and passes its root to bind. bind finds both images by id
 * and then reuses the root as viewFaceProperties. A missing image ends in a NullPointerException
 * naming its id.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureutils.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutFacePropertiesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgHat;

  @NonNull
  public final ImageView imgMask;

  /**
   * This refers to the same object as rootView, so changes made through either field act on one
   * view.
   */
  @NonNull
  public final LinearLayout viewFaceProperties;

  private LayoutFacePropertiesBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgHat,
      @NonNull ImageView imgMask, @NonNull LinearLayout viewFaceProperties) {
    this.rootView = rootView;
    this.imgHat = imgHat;
    this.imgMask = imgMask;
    this.viewFaceProperties = viewFaceProperties;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFacePropertiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is false in the inflater call, so the LinearLayout root is what reaches bind, and
   * addView attaches it afterward on request.
   */
  @NonNull
  public static LayoutFacePropertiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_face_properties, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFacePropertiesBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.img_hat;
      ImageView imgHat = ViewBindings.findChildViewById(rootView, id);
      if (imgHat == null) {
        break missingId;
      }

      id = R.id.img_mask;
      ImageView imgMask = ViewBindings.findChildViewById(rootView, id);
      if (imgMask == null) {
        break missingId;
      }

      // No lookup is made for this field because the root itself is used, so it can never be
      // reported missing.
      LinearLayout viewFaceProperties = (LinearLayout) rootView;

      return new LayoutFacePropertiesBinding((LinearLayout) rootView, imgHat, imgMask,
          viewFaceProperties);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

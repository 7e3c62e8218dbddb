/*
 * Binds the item_group_unidentified_person layout, exposing its face image and availability text
 * under a LinearLayout root. Either inflate overload inflates the layout and calls bind, which
 * looks up both views and throws naming the first one not found.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ItemGroupUnidentifiedPersonBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field and the ID keep the spelling unidetified, so code referring to either must use it as
   * written.
   */
  @NonNull
  public final ShapeableImageView imgUnidetifiedFace;

  @NonNull
  public final TextView txtAvailability;

  private ItemGroupUnidentifiedPersonBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView imgUnidetifiedFace, @NonNull TextView txtAvailability) {
    this.rootView = rootView;
    this.imgUnidetifiedFace = imgUnidetifiedFace;
    this.txtAvailability = txtAvailability;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupUnidentifiedPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupUnidentifiedPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since the root is added through
    // parent.addView after inflation.
    View root = inflater.inflate(R.layout.item_group_unidentified_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupUnidentifiedPersonBinding bind(@NonNull View rootView) {
    int id;
    // If img_unidetified_face is missing the block exits at once, so txt_availability is not
    // looked up and the message names the image.
    missingId: {
      id = R.id.img_unidetified_face;
      ShapeableImageView imgUnidetifiedFace = ViewBindings.findChildViewById(rootView, id);
      if (imgUnidetifiedFace == null) {
        break missingId;
      }

      id = R.id.txt_availability;
      TextView txtAvailability = ViewBindings.findChildViewById(rootView, id);
      if (txtAvailability == null) {
        break missingId;
      }

      return new ItemGroupUnidentifiedPersonBinding((LinearLayout) rootView, imgUnidetifiedFace,
          txtAvailability);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

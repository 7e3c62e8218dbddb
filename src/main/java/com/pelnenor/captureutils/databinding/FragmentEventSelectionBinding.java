/*
 * Binds the event selection layout, giving typed access to four button views and an image. inflate
 * builds the tree and hands the root to bind. bind looks up each child by id in field order. It
 * either returns a binding holding all of them or throws a NullPointerException naming the first
 * id it could not find.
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

public final class FragmentEventSelectionBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four button fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View btnAccess;

  @NonNull
  public final View btnCheckin;

  @NonNull
  public final View btnCheckout;

  @NonNull
  public final View btnStartCapture;

  @NonNull
  public final ImageView imgNonBioPhoto;

  private FragmentEventSelectionBinding(@NonNull LinearLayout rootView, @NonNull View btnAccess,
      @NonNull View btnCheckin, @NonNull View btnCheckout, @NonNull View btnStartCapture,
      @NonNull ImageView imgNonBioPhoto) {
    this.rootView = rootView;
    this.btnAccess = btnAccess;
    this.btnCheckin = btnCheckin;
    this.btnCheckout = btnCheckout;
    this.btnStartCapture = btnStartCapture;
    this.imgNonBioPhoto = imgNonBioPhoto;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is always false in the inflater call, so the layout root, not the parent, is returned
   * and can be cast in bind. addView attaches the root when asked.
   */
  @NonNull
  public static FragmentEventSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_event_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout. That cast runs only after all five lookups pass, so a wrong
   * root type shows up as a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public static FragmentEventSelectionBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.btn_access;
      View btnAccess = ViewBindings.findChildViewById(rootView, id);
      if (btnAccess == null) {
        break missingId;
      }

      id = R.id.btn_checkin;
      View btnCheckin = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckin == null) {
        break missingId;
      }

      id = R.id.btn_checkout;
      View btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.btn_start_capture;
      View btnStartCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCapture == null) {
        break missingId;
      }

      id = R.id.img_non_bio_photo;
      ImageView imgNonBioPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgNonBioPhoto == null) {
        break missingId;
      }

      return new FragmentEventSelectionBinding((LinearLayout) rootView, btnAccess, btnCheckin,
          btnCheckout, btnStartCapture, imgNonBioPhoto);
    }
    // The message holds the full resource name, such as package:id/btn_checkout when that button
    // is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

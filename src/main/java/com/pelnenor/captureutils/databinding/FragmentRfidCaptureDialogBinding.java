/*
 * Binds the RFID capture dialog layout, whose only looked-up child is a status text view. inflate
 * builds the tree and passes its root to bind. bind returns a binding holding the root and that
 * text view, or throws a NullPointerException naming the id when the text view is absent.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentRfidCaptureDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtRfidStatus;

  private FragmentRfidCaptureDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtRfidStatus) {
    this.rootView = rootView;
    this.txtRfidStatus = txtRfidStatus;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRfidCaptureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so the returned view is the layout root itself, and addView
   * attaches it only when attachToParent is true.
   */
  @NonNull
  public static FragmentRfidCaptureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rfid_capture_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRfidCaptureDialogBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.txt_rfid_status;
      TextView txtRfidStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtRfidStatus == null) {
        break missingId;
      }

      // The cast to LinearLayout is reached only once the status view has been found.
      return new FragmentRfidCaptureDialogBinding((LinearLayout) rootView, txtRfidStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

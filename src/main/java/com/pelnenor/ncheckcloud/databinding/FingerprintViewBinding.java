/*
 * Binds three buttons from the fingerprint_view layout, which has a LinearLayout root; by their
 * ids, they are for check-in, check-out and record. inflate builds the tree and passes its root to
 * bind. bind looks up the three ids in that order and returns a binding only when all are present;
 * otherwise it throws naming the first one missing.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class FingerprintViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFingerprintCheckin;

  @NonNull
  public final Button btnFingerprintCheckout;

  @NonNull
  public final Button btnFingerprintRecord;

  private FingerprintViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFingerprintCheckin, @NonNull Button btnFingerprintCheckout,
      @NonNull Button btnFingerprintRecord) {
    this.rootView = rootView;
    this.btnFingerprintCheckin = btnFingerprintCheckin;
    this.btnFingerprintCheckout = btnFingerprintCheckout;
    this.btnFingerprintRecord = btnFingerprintRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerprintViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FingerprintViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because an attached inflate would return the parent, and bind must
    // receive the layout root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fingerprint_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerprintViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_fingerprint_checkin;
      // findChildViewById searches only below rootView and returns null when the id is absent;
      // that null breaks out of the block.
      Button btnFingerprintCheckin = ViewBindings.findChildViewById(rootView, id);
      if (btnFingerprintCheckin == null) {
        break missingId;
      }

      id = R.id.btn_fingerprint_checkout;
      Button btnFingerprintCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnFingerprintCheckout == null) {
        break missingId;
      }

      id = R.id.btn_fingerprint_record;
      // The record button is checked last, so it is reported missing only when both the check-in
      // and check-out buttons exist.
      Button btnFingerprintRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnFingerprintRecord == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, or ClassCastException is thrown
      // after the three lookups.
      return new FingerprintViewBinding((LinearLayout) rootView, btnFingerprintCheckin,
          btnFingerprintCheckout, btnFingerprintRecord);
    }
    // Example: if btn_fingerprint_checkout is absent, id holds that value at the break and the
    // message names it, even if btn_fingerprint_record is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

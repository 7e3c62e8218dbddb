/*
 * Binds the two buttons of the dialog_buy_now layout, which has a LinearLayout root. inflate
 * builds the tree and passes its root to bind. bind looks up btn_cancel, then btn_download_trial,
 * and either returns a binding holding both or throws naming the first id it could not find.
 * Lookups go through ChildViewFinder, and only a null result counts as missing.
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

import viewfinder.ChildViewFinder;

public final class DialogBuyNowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDownloadTrial;

  private DialogBuyNowBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnDownloadTrial) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDownloadTrial = btnDownloadTrial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBuyNowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBuyNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout root for bind. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_buy_now, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBuyNowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ChildViewFinder.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_download_trial;
      Button btnDownloadTrial = ChildViewFinder.findChildViewById(rootView, id);
      if (btnDownloadTrial == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException after both
      // lookups succeed.
      return new DialogBuyNowBinding((LinearLayout) rootView, btnCancel, btnDownloadTrial);
    }
    // id holds the lookup that broke out; for example, it is R.id.btn_download_trial when only
    // that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the user id layout, exposing its OK button and the text field for the id. inflate builds
 * the tree and passes its root to bind. bind finds the button and then the field, and returns a
 * binding with both or throws a NullPointerException naming the first missing id.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.captureutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentUserIdBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnOk;

  /**
   * Typed as EditText, so callers can read and set its text directly.
   */
  @NonNull
  public final EditText txtUserId;

  private FragmentUserIdBinding(@NonNull FrameLayout rootView, @NonNull Button btnOk,
      @NonNull EditText txtUserId) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.txtUserId = txtUserId;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach stays false in the inflater call, so the returned view is the FrameLayout root that
   * bind casts. addView attaches it afterward on request.
   */
  @NonNull
  public static FragmentUserIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserIdBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.txt_user_id;
      EditText txtUserId = ViewBindings.findChildViewById(rootView, id);
      if (txtUserId == null) {
        break missingId;
      }

      return new FragmentUserIdBinding((FrameLayout) rootView, btnOk, txtUserId);
    }
    // If both views are missing, this names btn_ok, because the button is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the title and message TextViews of the dialog_location_update layout, which has a
 * LinearLayout root. inflate builds the tree and passes its root to bind. bind finds
 * txtUserMessage and then txtUserTitle through ChildViewFinder and returns a binding only when
 * both are non-null; otherwise it throws naming the first id that was missing.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

import viewfinder.ChildViewFinder;

public final class DialogLocationUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtUserMessage;

  @NonNull
  public final TextView txtUserTitle;

  private DialogLocationUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtUserMessage, @NonNull TextView txtUserTitle) {
    this.rootView = rootView;
    this.txtUserMessage = txtUserMessage;
    this.txtUserTitle = txtUserTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind receives the layout root rather than the parent. A true
    // attachToParent requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_location_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The message view is checked before the title, so if both are missing the exception names
      // txtUserMessage.
      id = R.id.txtUserMessage;
      TextView txtUserMessage = ChildViewFinder.findChildViewById(rootView, id);
      if (txtUserMessage == null) {
        break missingId;
      }

      id = R.id.txtUserTitle;
      TextView txtUserTitle = ChildViewFinder.findChildViewById(rootView, id);
      if (txtUserTitle == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, or ClassCastException is thrown.
      return new DialogLocationUpdateBinding((LinearLayout) rootView, txtUserMessage, txtUserTitle);
    }
    // Because id was last set by the failing lookup, the message always names the absent view and
    // never one that was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

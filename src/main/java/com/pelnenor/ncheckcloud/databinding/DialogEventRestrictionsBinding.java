/*
 * Gives typed access to six views of the dialog_event_restrictions layout under a RelativeLayout
 * root: a button, two image views, a progress bar and two EditTexts. bind looks them up in a fixed
 * order and throws for the first one missing, so a returned instance has every field set; inflate
 * creates the views and defers to bind.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.ncheckcloud.R;

public final class DialogEventRestrictionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnProceed;

  @NonNull
  public final ImageView imgCheckoutCheck;

  @NonNull
  public final ImageView imgLocationCheck;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final EditText txtBypassCheckout;

  @NonNull
  public final EditText txtBypassLocation;

  private DialogEventRestrictionsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnProceed, @NonNull ImageView imgCheckoutCheck,
      @NonNull ImageView imgLocationCheck, @NonNull ProgressBar progress,
      @NonNull EditText txtBypassCheckout, @NonNull EditText txtBypassLocation) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.imgCheckoutCheck = imgCheckoutCheck;
    this.imgLocationCheck = imgLocationCheck;
    this.progress = progress;
    this.txtBypassCheckout = txtBypassCheckout;
    this.txtBypassLocation = txtBypassLocation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEventRestrictionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so bind always gets the new root, then adds it to parent itself only when
   * attachToParent is true.
   */
  @NonNull
  public static DialogEventRestrictionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_event_restrictions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEventRestrictionsBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break it still names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.btnProceed;
      // Each lookup's result type comes from its variable, so a view of another class under an id
      // throws ClassCastException instead of the missing-view exception.
      Button btnProceed = ViewBindings.findChildViewById(rootView, id);
      if (btnProceed == null) {
        break missingId;
      }

      id = R.id.imgCheckoutCheck;
      ImageView imgCheckoutCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheckoutCheck == null) {
        break missingId;
      }

      id = R.id.imgLocationCheck;
      ImageView imgLocationCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgLocationCheck == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txtBypassCheckout;
      EditText txtBypassCheckout = ViewBindings.findChildViewById(rootView, id);
      if (txtBypassCheckout == null) {
        break missingId;
      }

      id = R.id.txtBypassLocation;
      EditText txtBypassLocation = ViewBindings.findChildViewById(rootView, id);
      if (txtBypassLocation == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a RelativeLayout or the cast
      // throws.
      return new DialogEventRestrictionsBinding((RelativeLayout) rootView, btnProceed,
          imgCheckoutCheck, imgLocationCheck, progress, txtBypassCheckout, txtBypassLocation);
    }
    // The exception carries the id's full resource name so the failing layout entry can be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the toast_ncheck layout: an ImageView, a text view and a LinearLayout under a
 * RelativeLayout root. inflate builds the tree and hands it to bind. bind finds the three children
 * in turn and either constructs the binding or throws, naming the first missing id.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all") public final class ToastNcheckBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView toastText;

  @NonNull
  public final LinearLayout toastType;

  private ToastNcheckBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView4,
      @NonNull TextView toastText, @NonNull LinearLayout toastType) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
    this.toastText = toastText;
    this.toastType = toastType;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastNcheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastNcheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. A true attachToParent with a null parent throws
    // NullPointerException at addView below.
    View root = inflater.inflate(R.layout.toast_ncheck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastNcheckBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each break keeps id at the failed identifier. If toast_text and toast_type are both missing,
    // the error names toast_text.
    missingId: {
      id = R.id.imageView4;
      ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.toast_text;
      TextView toastText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      id = R.id.toast_type;
      // toastType must be a LinearLayout even though the root is a RelativeLayout. A differently
      // typed view under this id throws ClassCastException.
      LinearLayout toastType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toastType == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all three children were found, so a
      // wrong root class fails last.
      return new ToastNcheckBinding((RelativeLayout) rootView, imageView4, toastText, toastType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

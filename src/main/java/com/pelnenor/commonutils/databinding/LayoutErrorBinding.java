/*
 * Binds the error layout: two message text views and the containers for a network error and a
 * compatibility warning. The flow is inflate, then bind, then the private constructor. bind fails
 * with the first missing resource id. The viewErrorInfo field is the root view itself, not a found
 * child, so it and getRoot always return one object.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all") public final class LayoutErrorBinding {
  /**
   * bind casts the passed view to LinearLayout, so any other root class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView txtNetworkError;

  @NonNull
  public final MaterialTextView txtWarningCompatibility;

  @NonNull
  public final LinearLayout viewCompatibilityWarning;

  @NonNull
  public final LinearLayout viewErrorInfo;

  @NonNull
  public final LinearLayout viewNetworkError;

  private LayoutErrorBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView txtNetworkError,
      @NonNull MaterialTextView txtWarningCompatibility,
      @NonNull LinearLayout viewCompatibilityWarning, @NonNull LinearLayout viewErrorInfo,
      @NonNull LinearLayout viewNetworkError) {
    this.rootView = rootView;
    this.txtNetworkError = txtNetworkError;
    this.txtWarningCompatibility = txtWarningCompatibility;
    this.viewCompatibilityWarning = viewCompatibilityWarning;
    this.viewErrorInfo = viewErrorInfo;
    this.viewNetworkError = viewNetworkError;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. A true attachToParent with a null parent throws
    // NullPointerException at addView below.
    View root = inflater.inflate(R.layout.layout_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutErrorBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // A break leaves id at the identifier just tried. If txt_network_error and view_network_error
    // are both missing, the error names txt_network_error, which is checked first.
    missingId: {
      id = R.id.txt_network_error;
      MaterialTextView txtNetworkError = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtNetworkError == null) {
        break missingId;
      }

      id = R.id.txt_warning_compatibility;
      MaterialTextView txtWarningCompatibility = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtWarningCompatibility == null) {
        break missingId;
      }

      id = R.id.view_compatibility_warning;
      LinearLayout viewCompatibilityWarning = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewCompatibilityWarning == null) {
        break missingId;
      }

      // This field comes from the root without a lookup, so it can never cause the missing-view
      // report and is never null.
      LinearLayout viewErrorInfo = (LinearLayout) rootView;

      id = R.id.view_network_error;
      LinearLayout viewNetworkError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewNetworkError == null) {
        break missingId;
      }

      // rootView and viewErrorInfo are passed the same object, once as the private root and once
      // as a public field.
      return new LayoutErrorBinding((LinearLayout) rootView, txtNetworkError,
          txtWarningCompatibility, viewCompatibilityWarning, viewErrorInfo, viewNetworkError);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form of the
    // missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

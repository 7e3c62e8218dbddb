/*
 * Binds the fragment_dialog_attendant_menu layout, whose root is a LinearLayout, and exposes its
 * three LinearLayout children as public final fields. Both inflate overloads end in bind. bind
 * looks up each child by id in a fixed order and builds the instance only if all three are found.
 * Otherwise it throws and names the first id it could not find.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentDialogAttendantMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout viewControlPanel;

  @NonNull
  public final LinearLayout viewLogin;

  @NonNull
  public final LinearLayout viewLogout;

  private FragmentDialogAttendantMenuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout viewControlPanel, @NonNull LinearLayout viewLogin,
      @NonNull LinearLayout viewLogout) {
    this.rootView = rootView;
    this.viewControlPanel = viewControlPanel;
    this.viewLogin = viewLogin;
    this.viewLogout = viewLogout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogAttendantMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the inflated root takes no layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogAttendantMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached every time. A non-null parent only supplies layout params here, and
    // attaching happens on the next step, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.fragment_dialog_attendant_menu, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogAttendantMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.view_control_panel;
      LinearLayout viewControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (viewControlPanel == null) {
        break missingId;
      }

      id = R.id.view_login;
      LinearLayout viewLogin = ViewBindings.findChildViewById(rootView, id);
      if (viewLogin == null) {
        break missingId;
      }

      id = R.id.view_logout;
      LinearLayout viewLogout = ViewBindings.findChildViewById(rootView, id);
      if (viewLogout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new FragmentDialogAttendantMenuBinding((LinearLayout) rootView, viewControlPanel,
          viewLogin, viewLogout);
    }
    // id still holds the lookup that failed. If only view_login is missing, id is R.id.view_login,
    // and the message ends with its name in package:id/view_login form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the dropdown_item layout, whose LinearLayout root holds an employee-code text and a
 * person-name text, and exposes both as fields. Inflating goes through bind, which looks up each
 * child and fails fast if one is absent.
 */
package com.pelnenor.recentevents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.recentevents.R;

public final class DropdownItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtPersonEmpCode;

  @NonNull
  public final TextView txtPersonName;

  private DropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtPersonEmpCode, @NonNull TextView txtPersonName) {
    this.rootView = rootView;
    this.txtPersonEmpCode = txtPersonEmpCode;
    this.txtPersonName = txtPersonName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added only when attachToParent is true; a null parent is
    // allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownItemBinding bind(@NonNull View rootView) {
    int id;
    // The code view is checked before the name view, and id always holds the ID being checked, so
    // the exception names the first one that is missing.
    missingId: {
      id = R.id.txt_person_emp_code;
      TextView txtPersonEmpCode = ViewBindings.findChildViewById(rootView, id);
      if (txtPersonEmpCode == null) {
        break missingId;
      }

      id = R.id.txt_person_name;
      TextView txtPersonName = ViewBindings.findChildViewById(rootView, id);
      if (txtPersonName == null) {
        break missingId;
      }

      // Succeeds only when both children exist and rootView is a LinearLayout; otherwise the cast
      // throws ClassCastException.
      return new DropdownItemBinding((LinearLayout) rootView, txtPersonEmpCode, txtPersonName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

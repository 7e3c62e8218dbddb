/*
 * Wraps the dialog_person_view layout, whose LinearLayout root holds a person image and a title
 * text, and exposes those two views as fields. Both inflate overloads end in bind, which checks
 * that each required child exists before it builds the object.
 */
package com.pelnenor.recentevents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.recentevents.R;

public final class DialogPersonViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPerson;

  @NonNull
  public final TextView txtUserTitle;

  private DialogPersonViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPerson,
      @NonNull TextView txtUserTitle) {
    this.rootView = rootView;
    this.ivPerson = ivPerson;
    this.txtUserTitle = txtUserTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root directly; when attachToParent is true the root is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_person_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonViewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still names the first missing child, and
    // getResourceName turns it into the name shown in the NullPointerException.
    missingId: {
      id = R.id.iv_person;
      ImageView ivPerson = ViewBindings.findChildViewById(rootView, id);
      if (ivPerson == null) {
        break missingId;
      }

      id = R.id.txtUserTitle;
      TextView txtUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtUserTitle == null) {
        break missingId;
      }

      // The cast expects rootView to be the layout's LinearLayout root; any other view type throws
      // ClassCastException.
      return new DialogPersonViewBinding((LinearLayout) rootView, ivPerson, txtUserTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

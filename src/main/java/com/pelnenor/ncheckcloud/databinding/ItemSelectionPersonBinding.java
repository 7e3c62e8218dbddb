/*
 * Binds the item_selection_person layout, a LinearLayout root holding name and email texts.
 * inflate creates the tree and passes its root to bind, which finds both views through
 * ChildViewFinder.findChildViewById and either returns the binding or throws for the first null
 * result.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.ncheckcloud.R;

import viewutil.ChildViewFinder;

public final class ItemSelectionPersonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtName;

  private ItemSelectionPersonBinding(@NonNull LinearLayout rootView, @NonNull TextView txtEmail,
      @NonNull TextView txtName) {
    this.rootView = rootView;
    this.txtEmail = txtEmail;
    this.txtName = txtName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectionPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectionPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the returned view is the layout root that bind casts to
    // LinearLayout; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.item_selection_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectionPersonBinding bind(@NonNull View rootView) {
    int id;
    // txt_email is checked before txt_name, so when both are missing the exception names
    // txt_email.
    missingId: {
      id = R.id.txt_email;
      TextView txtEmail = ChildViewFinder.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ChildViewFinder.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ItemSelectionPersonBinding((LinearLayout) rootView, txtEmail, txtName);
    }
    // Only reached after a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

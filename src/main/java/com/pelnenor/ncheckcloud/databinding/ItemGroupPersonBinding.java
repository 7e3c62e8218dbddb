/*
 * Gives typed access to the views of the item_group_person layout, a RelativeLayout row with a
 * check box, face image, name and email texts, and edit and unassign actions with their
 * containers. The inflate overloads inflate the layout and pass the root to bind, which can also
 * be called directly on an inflated tree. bind resolves all eleven child views in a fixed order
 * and throws on the first missing one, so a binding that exists has every field set.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ItemGroupPersonBinding {
  /**
   * Stored as RelativeLayout because bind casts the root to that type after all lookups succeed; a
   * root of another type throws ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox chkRecord;

  @NonNull
  public final ImageView imgEdit;

  @NonNull
  public final ShapeableImageView imgFace;

  @NonNull
  public final ImageView imgUnAssign;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final LinearLayout viewActions;

  @NonNull
  public final LinearLayout viewCheck;

  @NonNull
  public final LinearLayout viewContent;

  @NonNull
  public final LinearLayout viewEdit;

  @NonNull
  public final LinearLayout viewUnAssign;

  private ItemGroupPersonBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox chkRecord,
      @NonNull ImageView imgEdit, @NonNull ShapeableImageView imgFace,
      @NonNull ImageView imgUnAssign, @NonNull TextView txtEmail, @NonNull TextView txtName,
      @NonNull LinearLayout viewActions, @NonNull LinearLayout viewCheck,
      @NonNull LinearLayout viewContent, @NonNull LinearLayout viewEdit,
      @NonNull LinearLayout viewUnAssign) {
    this.rootView = rootView;
    this.chkRecord = chkRecord;
    this.imgEdit = imgEdit;
    this.imgFace = imgFace;
    this.imgUnAssign = imgUnAssign;
    this.txtEmail = txtEmail;
    this.txtName = txtName;
    this.viewActions = viewActions;
    this.viewCheck = viewCheck;
    this.viewContent = viewContent;
    this.viewEdit = viewEdit;
    this.viewUnAssign = viewUnAssign;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root is inflated without container layout params and left unattached.
   */
  @NonNull
  public static ItemGroupPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually after inflation rather than by the inflater, so bind receives the
    // inflated root whichever value attachToParent has; parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.item_group_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupPersonBinding bind(@NonNull View rootView) {
    int id;
    // Every find stores the ID first, so when a lookup returns null and breaks out, id names that
    // view; with img_face and txt_name both missing, the message names img_face because it is
    // checked first.
    missingId: {
      id = R.id.chk_record;
      CheckBox chkRecord = ViewBindings.findChildViewById(rootView, id);
      if (chkRecord == null) {
        break missingId;
      }

      id = R.id.img_edit;
      ImageView imgEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgEdit == null) {
        break missingId;
      }

      id = R.id.img_face;
      ShapeableImageView imgFace = ViewBindings.findChildViewById(rootView, id);
      if (imgFace == null) {
        break missingId;
      }

      id = R.id.img_un_assign;
      ImageView imgUnAssign = ViewBindings.findChildViewById(rootView, id);
      if (imgUnAssign == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.view_check;
      LinearLayout viewCheck = ViewBindings.findChildViewById(rootView, id);
      if (viewCheck == null) {
        break missingId;
      }

      id = R.id.view_content;
      LinearLayout viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.view_edit;
      LinearLayout viewEdit = ViewBindings.findChildViewById(rootView, id);
      if (viewEdit == null) {
        break missingId;
      }

      id = R.id.view_un_assign;
      LinearLayout viewUnAssign = ViewBindings.findChildViewById(rootView, id);
      if (viewUnAssign == null) {
        break missingId;
      }

      // All eleven views are non-null at this point, matching the NonNull annotations on the
      // fields.
      return new ItemGroupPersonBinding((RelativeLayout) rootView, chkRecord, imgEdit, imgFace,
          imgUnAssign, txtEmail, txtName, viewActions, viewCheck, viewContent, viewEdit,
          viewUnAssign);
    }
    // Converts the numeric ID to its resource name for the message, for example one ending in
    // id/view_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

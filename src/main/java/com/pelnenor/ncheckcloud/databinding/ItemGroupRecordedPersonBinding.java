/*
 * Holds typed references to the item_group_recorded_person layout, whose LinearLayout root shows a
 * recorded face image, name, employee code, event date, event type and failure reason texts, plus
 * an employee container. The inflate overloads create the view tree and hand its root to bind,
 * which resolves all seven child views or throws, so callers never get a partly filled binding.
 * Each inflate or bind call returns a new instance.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ItemGroupRecordedPersonBinding {
  /**
   * Unlike the RelativeLayout-rooted bindings, this root is a LinearLayout, and bind casts to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView imgRecordedFace;

  @NonNull
  public final TextView txtEmployeeCode;

  @NonNull
  public final TextView txtEventDate;

  @NonNull
  public final TextView txtEventType;

  @NonNull
  public final TextView txtFailedReason;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final LinearLayout viewEmployee;

  private ItemGroupRecordedPersonBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView imgRecordedFace, @NonNull TextView txtEmployeeCode,
      @NonNull TextView txtEventDate, @NonNull TextView txtEventType,
      @NonNull TextView txtFailedReason, @NonNull TextView txtName,
      @NonNull LinearLayout viewEmployee) {
    this.rootView = rootView;
    this.imgRecordedFace = imgRecordedFace;
    this.txtEmployeeCode = txtEmployeeCode;
    this.txtEventDate = txtEventDate;
    this.txtEventType = txtEventType;
    this.txtFailedReason = txtFailedReason;
    this.txtName = txtName;
    this.viewEmployee = viewEmployee;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupRecordedPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupRecordedPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own root instead of
    // parent, which bind needs; the root is then added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_group_recorded_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupRecordedPersonBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so the throw below can report which view failed;
    // txt_failed_reason is required like the others, so it must exist in the layout for bind to
    // succeed.
    missingId: {
      id = R.id.img_recorded_face;
      ShapeableImageView imgRecordedFace = ViewBindings.findChildViewById(rootView, id);
      if (imgRecordedFace == null) {
        break missingId;
      }

      id = R.id.txt_employee_code;
      TextView txtEmployeeCode = ViewBindings.findChildViewById(rootView, id);
      if (txtEmployeeCode == null) {
        break missingId;
      }

      id = R.id.txt_event_date;
      TextView txtEventDate = ViewBindings.findChildViewById(rootView, id);
      if (txtEventDate == null) {
        break missingId;
      }

      id = R.id.txt_event_type;
      TextView txtEventType = ViewBindings.findChildViewById(rootView, id);
      if (txtEventType == null) {
        break missingId;
      }

      id = R.id.txt_failed_reason;
      TextView txtFailedReason = ViewBindings.findChildViewById(rootView, id);
      if (txtFailedReason == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.view_employee;
      LinearLayout viewEmployee = ViewBindings.findChildViewById(rootView, id);
      if (viewEmployee == null) {
        break missingId;
      }

      return new ItemGroupRecordedPersonBinding((LinearLayout) rootView, imgRecordedFace,
          txtEmployeeCode, txtEventDate, txtEventType, txtFailedReason, txtName, viewEmployee);
    }
    // Reached only through a break; getResourceName turns the stored ID into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

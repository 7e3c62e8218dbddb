/*
 * Holds typed references to the sixteen views of the content_report layout, which has a
 * RelativeLayout root, so callers can reach them without repeated lookups. Both inflate methods
 * build the view tree and pass its root to bind. bind looks up every id in a fixed order and then
 * either constructs the binding or throws on the first id it cannot find. Every field is final, so
 * each one keeps the view found at bind time even if the tree changes later.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.ncheckcloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * layout's concrete views.
 */
public final class ContentReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final LinearLayout eventInfo;

  @NonNull
  public final RelativeLayout fragmentPlaceholder;

  @NonNull
  public final CircleImageView itemPersonImage;

  @NonNull
  public final TextInputLayout layoutFrom;

  @NonNull
  public final TextInputLayout layoutTo;

  @NonNull
  public final RadioButton radioDaily;

  @NonNull
  public final RadioGroup radioGroupSum;

  @NonNull
  public final RadioButton radioMonthly;

  @NonNull
  public final RadioButton radioWeekyly;

  @NonNull
  public final LinearLayout reportPersonAll;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextInputEditText txtFromDate;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextInputEditText txtToDate;

  @NonNull
  public final RelativeLayout viewTransparent;

  /**
   * The constructor is private, so instances come only from bind, and every argument has already
   * passed a null check before this runs.
   */
  private ContentReportBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRefresh,
      @NonNull LinearLayout eventInfo, @NonNull RelativeLayout fragmentPlaceholder,
      @NonNull CircleImageView itemPersonImage, @NonNull TextInputLayout layoutFrom,
      @NonNull TextInputLayout layoutTo, @NonNull RadioButton radioDaily,
      @NonNull RadioGroup radioGroupSum, @NonNull RadioButton radioMonthly,
      @NonNull RadioButton radioWeekyly, @NonNull LinearLayout reportPersonAll,
      @NonNull TextView txtEmail, @NonNull TextInputEditText txtFromDate,
      @NonNull TextView txtName, @NonNull TextInputEditText txtToDate,
      @NonNull RelativeLayout viewTransparent) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.eventInfo = eventInfo;
    this.fragmentPlaceholder = fragmentPlaceholder;
    this.itemPersonImage = itemPersonImage;
    this.layoutFrom = layoutFrom;
    this.layoutTo = layoutTo;
    this.radioDaily = radioDaily;
    this.radioGroupSum = radioGroupSum;
    this.radioMonthly = radioMonthly;
    this.radioWeekyly = radioWeekyly;
    this.reportPersonAll = reportPersonAll;
    this.txtEmail = txtEmail;
    this.txtFromDate = txtFromDate;
    this.txtName = txtName;
    this.txtToDate = txtToDate;
    this.viewTransparent = viewTransparent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always passed as false here. With true, the inflater would return the parent
    // instead of the layout root, and bind needs the layout root. Passing parent still lets the
    // root receive layout parameters that suit that parent.
    View root = inflater.inflate(R.layout.content_report, parent, false);
    // A true attachToParent requires a non-null parent, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_refresh;
      // findChildViewById searches below rootView, not rootView itself, and returns null when no
      // descendant has the id; each null check turns that into the break.
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.event_info;
      LinearLayout eventInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventInfo == null) {
        break missingId;
      }

      id = R.id.fragment_placeholder;
      RelativeLayout fragmentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.itemPersonImage;
      CircleImageView itemPersonImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonImage == null) {
        break missingId;
      }

      id = R.id.layout_from;
      TextInputLayout layoutFrom = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrom == null) {
        break missingId;
      }

      id = R.id.layout_to;
      TextInputLayout layoutTo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTo == null) {
        break missingId;
      }

      id = R.id.radioDaily;
      RadioButton radioDaily = ViewBindings.findChildViewById(rootView, id);
      if (radioDaily == null) {
        break missingId;
      }

      id = R.id.radio_group_sum;
      RadioGroup radioGroupSum = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSum == null) {
        break missingId;
      }

      id = R.id.radioMonthly;
      RadioButton radioMonthly = ViewBindings.findChildViewById(rootView, id);
      if (radioMonthly == null) {
        break missingId;
      }

      id = R.id.radioWeekyly;
      RadioButton radioWeekyly = ViewBindings.findChildViewById(rootView, id);
      if (radioWeekyly == null) {
        break missingId;
      }

      id = R.id.report_person_all;
      LinearLayout reportPersonAll = ViewBindings.findChildViewById(rootView, id);
      if (reportPersonAll == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_from_date;
      TextInputEditText txtFromDate = ViewBindings.findChildViewById(rootView, id);
      if (txtFromDate == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_to_date;
      TextInputEditText txtToDate = ViewBindings.findChildViewById(rootView, id);
      if (txtToDate == null) {
        break missingId;
      }

      id = R.id.view_transparent;
      RelativeLayout viewTransparent = ViewBindings.findChildViewById(rootView, id);
      if (viewTransparent == null) {
        break missingId;
      }

      // The cast assumes the bound root is a RelativeLayout. Any other root type throws
      // ClassCastException here, after all sixteen lookups have succeeded.
      return new ContentReportBinding((RelativeLayout) rootView, btnRefresh, eventInfo,
          fragmentPlaceholder, itemPersonImage, layoutFrom, layoutTo, radioDaily, radioGroupSum,
          radioMonthly, radioWeekyly, reportPersonAll, txtEmail, txtFromDate, txtName, txtToDate,
          viewTransparent);
    }
    // This is reached only through a break, so id is always assigned. getResourceName turns the
    // integer id into its readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind or inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

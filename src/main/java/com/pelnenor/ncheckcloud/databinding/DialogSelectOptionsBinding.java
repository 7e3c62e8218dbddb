/*
 * Binds a RadioGroup and three RadioButtons from the dialog_select_options layout, which has a
 * LinearLayout root. inflate builds the tree and hands its root to bind. bind finds each view by
 * id in a fixed order and either returns a binding with all four or throws naming the first id it
 * could not find. The binding only holds references; which button is checked is left to the
 * caller, through the views themselves.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class DialogSelectOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbSelectIdentified;

  @NonNull
  public final RadioButton rbSelectall;

  @NonNull
  public final RadioButton rbUnselectAll;

  @NonNull
  public final RadioGroup rgSelectionOption;

  private DialogSelectOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbSelectIdentified, @NonNull RadioButton rbSelectall,
      @NonNull RadioButton rbUnselectAll, @NonNull RadioGroup rgSelectionOption) {
    this.rootView = rootView;
    this.rbSelectIdentified = rbSelectIdentified;
    this.rbSelectall = rbSelectall;
    this.rbUnselectAll = rbUnselectAll;
    this.rgSelectionOption = rgSelectionOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so that bind receives the layout root. A true attachToParent
    // requires a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_select_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // findChildViewById searches below rootView and returns null when no descendant has the id;
      // that null triggers the break.
      id = R.id.rb_select_identified;
      RadioButton rbSelectIdentified = ViewBindings.findChildViewById(rootView, id);
      if (rbSelectIdentified == null) {
        break missingId;
      }

      id = R.id.rb_selectall;
      RadioButton rbSelectall = ViewBindings.findChildViewById(rootView, id);
      if (rbSelectall == null) {
        break missingId;
      }

      id = R.id.rb_unselect_all;
      RadioButton rbUnselectAll = ViewBindings.findChildViewById(rootView, id);
      if (rbUnselectAll == null) {
        break missingId;
      }

      // The group is looked up after its three buttons, so a missing group is reported only when
      // all three buttons were found.
      id = R.id.rg_selection_option;
      RadioGroup rgSelectionOption = ViewBindings.findChildViewById(rootView, id);
      if (rgSelectionOption == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException after all
      // four lookups succeed.
      return new DialogSelectOptionsBinding((LinearLayout) rootView, rbSelectIdentified, rbSelectall,
          rbUnselectAll, rgSelectionOption);
    }
    // Reached only by a break, so id names the first missing view. For example, it is
    // R.id.rb_selectall when rb_select_identified exists but rb_selectall does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

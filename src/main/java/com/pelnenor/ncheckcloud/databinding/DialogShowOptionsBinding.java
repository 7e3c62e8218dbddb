/*
 * Binds a RadioGroup and three RadioButtons from the dialog_show_options layout, which has a
 * LinearLayout root. inflate builds the tree and hands its root to bind. bind finds each view by
 * id in a fixed order and either returns a binding with all four or throws naming the first id it
 * could not find. The rg_selection_option id is the same one used by DialogSelectOptionsBinding,
 * but each binding searches only its own root.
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

public final class DialogShowOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbShowAll;

  @NonNull
  public final RadioButton rbShowIdentified;

  @NonNull
  public final RadioButton rbShowUnidentified;

  @NonNull
  public final RadioGroup rgSelectionOption;

  private DialogShowOptionsBinding(@NonNull LinearLayout rootView, @NonNull RadioButton rbShowAll,
      @NonNull RadioButton rbShowIdentified, @NonNull RadioButton rbShowUnidentified,
      @NonNull RadioGroup rgSelectionOption) {
    this.rootView = rootView;
    this.rbShowAll = rbShowAll;
    this.rbShowIdentified = rbShowIdentified;
    this.rbShowUnidentified = rbShowUnidentified;
    this.rgSelectionOption = rgSelectionOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind receives the layout root and not the parent. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_show_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.rb_show_all;
      // findChildViewById searches below rootView, not rootView itself, and returns null when the
      // id is absent; the null check then breaks out.
      RadioButton rbShowAll = ViewBindings.findChildViewById(rootView, id);
      if (rbShowAll == null) {
        break missingId;
      }

      id = R.id.rb_show_identified;
      RadioButton rbShowIdentified = ViewBindings.findChildViewById(rootView, id);
      if (rbShowIdentified == null) {
        break missingId;
      }

      id = R.id.rb_show_unidentified;
      RadioButton rbShowUnidentified = ViewBindings.findChildViewById(rootView, id);
      if (rbShowUnidentified == null) {
        break missingId;
      }

      id = R.id.rg_selection_option;
      // The group is checked last, so its absence is reported only once all three buttons were
      // found.
      RadioGroup rgSelectionOption = ViewBindings.findChildViewById(rootView, id);
      if (rgSelectionOption == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException after
      // every lookup succeeds.
      return new DialogShowOptionsBinding((LinearLayout) rootView, rbShowAll, rbShowIdentified,
          rbShowUnidentified, rgSelectionOption);
    }
    // Example: if rb_show_unidentified is absent, id still holds that value at the break, so the
    // message names it and not the group that follows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

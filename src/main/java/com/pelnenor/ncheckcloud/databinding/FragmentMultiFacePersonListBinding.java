/*
 * Holds typed references to the views of the fragment_multi_face_person_list layout: two buttons,
 * a RecyclerView, an empty-state text and three LinearLayout containers under a RelativeLayout
 * root. Callers get an instance from either inflate overload, which inflates the layout and hands
 * the root to bind, or by calling bind on a view tree already inflated. bind looks up every view
 * by ID and either returns a fully populated binding or throws, so no field is null once an
 * instance exists.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMultiFacePersonListBinding {
  /**
   * The root the lookups ran against; bind casts it to RelativeLayout, so a layout whose top
   * element is another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCaptureMore;

  @NonNull
  public final MaterialButton btnRecord;

  @NonNull
  public final RecyclerView recyclePersons;

  @NonNull
  public final TextView txtEmpty;

  @NonNull
  public final LinearLayout viewActions;

  @NonNull
  public final LinearLayout viewActionsWrapper;

  @NonNull
  public final LinearLayout viewEmpty;

  private FragmentMultiFacePersonListBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnCaptureMore, @NonNull MaterialButton btnRecord,
      @NonNull RecyclerView recyclePersons, @NonNull TextView txtEmpty,
      @NonNull LinearLayout viewActions, @NonNull LinearLayout viewActionsWrapper,
      @NonNull LinearLayout viewEmpty) {
    this.rootView = rootView;
    this.btnCaptureMore = btnCaptureMore;
    this.btnRecord = btnRecord;
    this.recyclePersons = recyclePersons;
    this.txtEmpty = txtEmpty;
    this.viewActions = viewActions;
    this.viewActionsWrapper = viewActionsWrapper;
    this.viewEmpty = viewEmpty;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentMultiFacePersonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiFacePersonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return this layout's own root instead of parent, which bind
    // needs; the root is then added by hand, and when attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_multi_face_person_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiFacePersonListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this labelled block
    // leaves id naming the view that was not found; views are checked in a fixed order, and only
    // the first missing one is reported even if several are absent.
    missingId: {
      id = R.id.btn_capture_more;
      MaterialButton btnCaptureMore = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptureMore == null) {
        break missingId;
      }

      id = R.id.btn_record;
      MaterialButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.recycle_persons;
      RecyclerView recyclePersons = ViewBindings.findChildViewById(rootView, id);
      if (recyclePersons == null) {
        break missingId;
      }

      id = R.id.txt_empty;
      TextView txtEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtEmpty == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.view_actions_wrapper;
      LinearLayout viewActionsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (viewActionsWrapper == null) {
        break missingId;
      }

      id = R.id.view_empty;
      LinearLayout viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      return new FragmentMultiFacePersonListBinding((RelativeLayout) rootView, btnCaptureMore,
          btnRecord, recyclePersons, txtEmpty, viewActions, viewActionsWrapper, viewEmpty);
    }
    // getResourceName returns the package:type/entry form, so a missing btn_record gives a name
    // ending in id/btn_record, which becomes the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

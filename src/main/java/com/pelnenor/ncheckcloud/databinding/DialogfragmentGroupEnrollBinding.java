/*
 * Binds a toolbar, a list and a done button from the dialogfragment_group_enroll layout, which has
 * a FrameLayout root. inflate builds the tree and passes its root to bind. bind looks up btnDone,
 * recycle_persons and view_app_bar in that order and either returns a binding with all three or
 * throws naming the first id that is missing.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class DialogfragmentGroupEnrollBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final RecyclerView recyclePersons;

  @NonNull
  public final MaterialToolbar viewAppBar;

  private DialogfragmentGroupEnrollBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnDone, @NonNull RecyclerView recyclePersons,
      @NonNull MaterialToolbar viewAppBar) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.recyclePersons = recyclePersons;
    this.viewAppBar = viewAppBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentGroupEnrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentGroupEnrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind receives the layout root rather than the parent. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialogfragment_group_enroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentGroupEnrollBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnDone;
      // findChildViewById returns null when no descendant of rootView carries the id, which sends
      // control to the exception below.
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.recycle_persons;
      RecyclerView recyclePersons = ViewBindings.findChildViewById(rootView, id);
      if (recyclePersons == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Here view_app_bar is bound directly as a MaterialToolbar. FragmentClientModeControlBinding
      // instead wraps the same id in a nested binding.
      MaterialToolbar viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other type throws ClassCastException after all
      // three lookups succeed.
      return new DialogfragmentGroupEnrollBinding((FrameLayout) rootView, btnDone, recyclePersons,
          viewAppBar);
    }
    // Example: with the button present and the list absent, id is R.id.recycle_persons at the
    // break, and view_app_bar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

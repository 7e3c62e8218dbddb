/*
 * Binds the single RecyclerView of the dialogfragment_assign_face layout, which has a LinearLayout
 * root. inflate builds the tree and passes its root to bind. bind either returns a binding holding
 * the list or throws when recycle_persons cannot be found below the root.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class DialogfragmentAssignFaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclePersons;

  private DialogfragmentAssignFaceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclePersons) {
    this.rootView = rootView;
    this.recyclePersons = recyclePersons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentAssignFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentAssignFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind gets the layout root. A true attachToParent requires a
    // non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialogfragment_assign_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentAssignFaceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.recycle_persons;
      // There is only one lookup, so a failed bind always names recycle_persons.
      RecyclerView recyclePersons = ViewBindings.findChildViewById(rootView, id);
      if (recyclePersons == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Note that the root itself is never matched against
      // recycle_persons, because the search covers only its descendants.
      return new DialogfragmentAssignFaceBinding((LinearLayout) rootView, recyclePersons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

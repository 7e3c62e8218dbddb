/*
 * Binds the sync layout: one progress text view inside a LinearLayout root. inflate builds the
 * tree and bind looks up the single child, then constructs the binding or throws. The viewSync
 * field is the root itself, so it and getRoot return the same object.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all") public final class LayoutSyncBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView txtSyncProgress;

  @NonNull
  public final LinearLayout viewSync;

  private LayoutSyncBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView txtSyncProgress, @NonNull LinearLayout viewSync) {
    this.rootView = rootView;
    this.txtSyncProgress = txtSyncProgress;
    this.viewSync = viewSync;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. A true attachToParent with a null parent throws
    // NullPointerException at addView below.
    View root = inflater.inflate(R.layout.layout_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSyncBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This is the only lookup, so any missing-view error from this class always names
      // txt_sync_progress.
      id = R.id.txt_sync_progress;
      MaterialTextView txtSyncProgress = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSyncProgress == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly, so a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout viewSync = (LinearLayout) rootView;

      return new LayoutSyncBinding((LinearLayout) rootView, txtSyncProgress, viewSync);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

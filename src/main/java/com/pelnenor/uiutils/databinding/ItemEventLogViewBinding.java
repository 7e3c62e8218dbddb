/*
 * Gives typed access to the two text views of the item_event_log_view layout, an event text and a
 * time text, whose root is a LinearLayout. inflate inflates the layout and passes its root to
 * bind, which finds both children by ID. bind throws a NullPointerException naming the first one
 * that is missing.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.uiutils.R;

import androidx.viewbinding.ViewBindings;

public final class ItemEventLogViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtEvent;

  @NonNull
  public final TextView txtTime;

  private ItemEventLogViewBinding(@NonNull LinearLayout rootView, @NonNull TextView txtEvent,
      @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.txtEvent = txtEvent;
    this.txtTime = txtTime;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ItemEventLogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventLogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to parent only on request. A parent is needed only if
    // attachToParent is true or layout params are wanted.
    View root = inflater.inflate(R.layout.item_event_log_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventLogViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txt_event;
      TextView txtEvent = ViewBindings.findChildViewById(rootView, id);
      if (txtEvent == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when both txt_event and txt_time were found. The root must be a LinearLayout
      // for this cast to succeed.
      return new ItemEventLogViewBinding((LinearLayout) rootView, txtEvent, txtTime);
    }
    // id holds whichever lookup failed. If txt_event is missing, txt_time is never checked and the
    // message names txt_event.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

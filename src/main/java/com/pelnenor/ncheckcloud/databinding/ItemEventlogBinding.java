/*
 * Binds one row of the item_eventlog layout, a LinearLayout holding txtEvent and txtTime text
 * views. inflate builds the row and calls bind, which looks up both ids and throws, naming the id,
 * when one is absent.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.ncheckcloud.R;

import views.ViewFinder;

/**
 * The root and both text views are fixed at construction, so one binding always refers to the same
 * row views.
 */
public final class ItemEventlogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtEvent;

  @NonNull
  public final TextView txtTime;

  private ItemEventlogBinding(@NonNull LinearLayout rootView, @NonNull TextView txtEvent,
      @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.txtEvent = txtEvent;
    this.txtTime = txtTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventlogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the row take layout params from it without
    // being added twice.
    View root = inflater.inflate(R.layout.item_eventlog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventlogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A break here leaves id on the first text view not found, for example R.id.txtTime when only
    // txtEvent exists.
    missingId: {
      id = R.id.txtEvent;
      TextView txtEvent = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtEvent == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemEventlogBinding((LinearLayout) rootView, txtEvent, txtTime);
    }
    // getResourceName gives the readable id name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one row layout for a resolution entry, holding a radio button and two text views. Either
 * inflate builds the row and passes its root to bind. bind finds the three children by id in field
 * order and returns a binding holding them, or throws a NullPointerException naming the first id
 * it could not find.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.captureutils.R;

import androidx.viewbinding.ViewBindings;

public final class ItemResolutionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final MaterialTextView textAspectRatio;

  @NonNull
  public final MaterialTextView textResolution;

  private ItemResolutionBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioButton,
      @NonNull MaterialTextView textAspectRatio, @NonNull MaterialTextView textResolution) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.textAspectRatio = textAspectRatio;
    this.textResolution = textResolution;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false gives the row layout parameters sized for that parent
   * while still returning the row itself. When attachToParent is false, nothing is added to
   * parent.
   */
  @NonNull
  public static ItemResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResolutionBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.text_aspect_ratio;
      MaterialTextView textAspectRatio = ViewBindings.findChildViewById(rootView, id);
      if (textAspectRatio == null) {
        break missingId;
      }

      id = R.id.text_resolution;
      MaterialTextView textResolution = ViewBindings.findChildViewById(rootView, id);
      if (textResolution == null) {
        break missingId;
      }

      return new ItemResolutionBinding((LinearLayout) rootView, radioButton, textAspectRatio,
          textResolution);
    }
    // For example, if only text_resolution is missing, both earlier lookups succeed and the
    // message names text_resolution.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

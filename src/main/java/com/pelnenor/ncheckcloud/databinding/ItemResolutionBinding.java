/*
 * Binds the item_resolution layout: a RadioButton and two TextViews for resolution and aspect
 * ratio inside a LinearLayout root. Lookups go through ChildViewFinder.findChildViewById rather
 * than the androidx ViewBindings helper, and a null result from it is treated as a missing view.
 * inflate builds the tree and calls bind, and bind returns a complete binding or throws.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.ncheckcloud.R;

import viewutil.ChildViewFinder;

public final class ItemResolutionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView textAspectRatio;

  @NonNull
  public final TextView textResolution;

  private ItemResolutionBinding(@NonNull LinearLayout rootView, @NonNull RadioButton radioButton,
      @NonNull TextView textAspectRatio, @NonNull TextView textResolution) {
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

  @NonNull
  public static ItemResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root; parent.addView then
    // attaches it when attachToParent is true.
    View root = inflater.inflate(R.layout.item_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResolutionBinding bind(@NonNull View rootView) {
    int id;
    // Order is radioButton, text_aspect_ratio, text_resolution; id tracks the current one so the
    // exception can name it.
    missingId: {
      id = R.id.radioButton;
      RadioButton radioButton = ChildViewFinder.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.text_aspect_ratio;
      TextView textAspectRatio = ChildViewFinder.findChildViewById(rootView, id);
      if (textAspectRatio == null) {
        break missingId;
      }

      id = R.id.text_resolution;
      TextView textResolution = ChildViewFinder.findChildViewById(rootView, id);
      if (textResolution == null) {
        break missingId;
      }

      return new ItemResolutionBinding((LinearLayout) rootView, radioButton, textAspectRatio,
          textResolution);
    }
    // For example, a missing text_resolution yields a message ending in id/text_resolution.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

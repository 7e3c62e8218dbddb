/*
 * Binds the activity_test layout: a RelativeLayout root with a button, a progress bar, a text
 * input and a text view for log output. inflate builds the tree and calls bind. bind looks up the
 * four views in a fixed order, using ChildViewFinder instead of ViewBindings. A null result from
 * that finder counts as a missing view and ends in the same named NullPointerException as the
 * other bindings.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

import viewbinding.ChildViewFinder;

public final class ActivityTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnExecute;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final EditText textInput;

  @NonNull
  public final TextView textLog;

  private ActivityTestBinding(@NonNull RelativeLayout rootView, @NonNull Button btnExecute,
      @NonNull ProgressBar progress, @NonNull EditText textInput, @NonNull TextView textLog) {
    this.rootView = rootView;
    this.btnExecute = btnExecute;
    this.progress = progress;
    this.textInput = textInput;
    this.textLog = textLog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as this layout's own root, which
    // bind then casts to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.btn_execute;
      // ChildViewFinder performs the lookups in this class, but only its null-or-view result is
      // used. The cast to Button throws ClassCastException if the id names another view type.
      Button btnExecute = (Button) ChildViewFinder.findChildViewById(rootView, id);
      if (btnExecute == null) {
        break missingId;
      }

      // The same progress id name is used in content_multiface_session for a different view type.
      // Each lookup is made under its own root, and here the result is cast to ProgressBar.
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ChildViewFinder.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_input;
      EditText textInput = (EditText) ChildViewFinder.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // This id is written as textLog, unlike the snake_case ids above, so it must match the
      // layout exactly in this form.
      id = R.id.textLog;
      TextView textLog = (TextView) ChildViewFinder.findChildViewById(rootView, id);
      if (textLog == null) {
        break missingId;
      }

      // The four views are passed in the order the constructor declares.
      return new ActivityTestBinding((RelativeLayout) rootView, btnExecute, progress, textInput,
          textLog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

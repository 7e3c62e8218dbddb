/*
 * Binds the activity_multiface_session layout to a typed holder whose root is a LinearLayout.
 * inflate builds the view tree and passes it to bind. bind finds the app bar and the multiface
 * session content by id, wraps each in its own nested binding, and keeps both with the root.
 * Callers set getRoot as the content view and reach child views through the two public binding
 * fields.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMultifaceSessionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final ContentMultifaceSessionBinding viewContentMultifaceSession;

  private ActivityMultifaceSessionBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull ContentMultifaceSessionBinding viewContentMultifaceSession) {
    this.rootView = rootView;
    this.viewAppBar = viewAppBar;
    this.viewContentMultifaceSession = viewContentMultifaceSession;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultifaceSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultifaceSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand on the next lines, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_multiface_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultifaceSessionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // A missing view breaks out of this block to the error path below. The lookups run in a fixed
    // order, so only the first missing id is reported.
    missingId: {
      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_content_multiface_session;
      View viewContentMultifaceSession = ViewBindings.findChildViewById(rootView, id);
      if (viewContentMultifaceSession == null) {
        break missingId;
      }
      // ContentMultifaceSessionBinding.bind then requires all six of its own views and throws the
      // same kind of error, naming its own id, if one is absent.
      ContentMultifaceSessionBinding binding_viewContentMultifaceSession = ContentMultifaceSessionBinding.bind(viewContentMultifaceSession);

      // The cast expects the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityMultifaceSessionBinding((LinearLayout) rootView, binding_viewAppBar,
          binding_viewContentMultifaceSession);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

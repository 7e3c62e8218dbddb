/*
 * Gives typed access to the activity_event layout: its CoordinatorLayout root and two included
 * sub-layouts, each wrapped in its own binding. inflate creates the views and defers to bind,
 * which throws when either included view is absent.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheckcloud.R;

public final class ActivityEventBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final ContentEventBinding viewContentEvent;

  private ActivityEventBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull ContentEventBinding viewContentEvent) {
    this.rootView = rootView;
    this.viewAppBar = viewAppBar;
    this.viewContentEvent = viewContentEvent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so bind always receives the new root, then adds it to parent itself when
   * attachToParent is true.
   */
  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.viewAppBar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.viewContentEvent;
      View viewContentEvent = ViewBindings.findChildViewById(rootView, id);
      if (viewContentEvent == null) {
        break missingId;
      }
      // ContentEventBinding.bind throws on the first of its own child ids it cannot find.
      ContentEventBinding binding_viewContentEvent = ContentEventBinding.bind(viewContentEvent);

      // The cast requires the layout's top view to be a CoordinatorLayout.
      return new ActivityEventBinding((CoordinatorLayout) rootView, binding_viewAppBar,
          binding_viewContentEvent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Typed access to the activity_event layout, whose root LinearLayout holds two included layouts:
 * an app bar and the event content. bind finds each by id and wraps it in its own nested binding,
 * so the content views are reached as viewContentEvent's fields; a missing id ends in a
 * NullPointerException naming it.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.uiutils.R;

public final class ActivityEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final ContentEventBinding viewContentEvent;

  private ActivityEventBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull ContentEventBinding viewContentEvent) {
    this.rootView = rootView;
    this.viewAppBar = viewAppBar;
    this.viewContentEvent = viewContentEvent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand so bind receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_content_event;
      View viewContentEvent = ViewBindings.findChildViewById(rootView, id);
      if (viewContentEvent == null) {
        break missingId;
      }
      // ContentEventBinding.bind runs its own lookups on the included view and throws there if any
      // of its ten views is missing.
      ContentEventBinding binding_viewContentEvent = ContentEventBinding.bind(viewContentEvent);

      return new ActivityEventBinding((LinearLayout) rootView, binding_viewAppBar,
          binding_viewContentEvent);
    }
    // id still holds the lookup that failed, so the message names that include.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

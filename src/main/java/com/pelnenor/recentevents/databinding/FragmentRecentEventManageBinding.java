/*
 * Binds the fragment_recent_event_manage layout, whose RelativeLayout root holds a single required
 * FrameLayout, view_recent_events. inflate builds the tree and hands its root to bind, which looks
 * that child up and throws a NullPointerException naming the id when it is absent.
 */
package com.pelnenor.recentevents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.recentevents.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentRecentEventManageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout viewRecentEvents;

  private FragmentRecentEventManageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout viewRecentEvents) {
    this.rootView = rootView;
    this.viewRecentEvents = viewRecentEvents;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentEventManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentEventManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the lines below; a given parent only supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_recent_event_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentEventManageBinding bind(@NonNull View rootView) {
    int id = R.id.view_recent_events;
    FrameLayout viewRecentEvents = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
    if (viewRecentEvents == null) {
      // With only one required view, no labelled block is needed: the id is reported directly, as
      // text of the form package:id/view_recent_events.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new FragmentRecentEventManageBinding((RelativeLayout) rootView, viewRecentEvents);
  }
}

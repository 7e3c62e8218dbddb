/*
 * Binds the content_main layout: a RelativeLayout root with a bottom navigation bar, a FrameLayout
 * container, an included progress layout and a LinearLayout holder. inflate builds the tree and
 * calls bind. bind checks the four views in that order, wrapping the progress include in its own
 * binding. AppBarMainBinding builds this class from its included content, so a failure here also
 * aborts that outer bind.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FrameLayout mainFragment;

  /**
   * This field is a nested binding for the included progress layout, not a plain view. Its inner
   * views are reached through it.
   */
  @NonNull
  public final LayoutProgressBinding viewLoading;

  /**
   * A LinearLayout reached by the id view_nav_bar_holder, exposed as-is with no nested binding.
   */
  @NonNull
  public final LinearLayout viewNavBarHolder;

  private ContentMainBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull FrameLayout mainFragment,
      @NonNull LayoutProgressBinding viewLoading, @NonNull LinearLayout viewNavBarHolder) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.mainFragment = mainFragment;
    this.viewLoading = viewLoading;
    this.viewNavBarHolder = viewNavBarHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When called from AppBarMainBinding, this is not used; that path calls bind directly on the
    // already-inflated include.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.bottom_navigation_view;
      // Every cast here assumes the layout's type. For example, a plain View under
      // bottom_navigation_view would throw ClassCastException, not the missing-id error.
      BottomNavigationView bottomNavigationView = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.main_fragment;
      FrameLayout mainFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainFragment == null) {
        break missingId;
      }

      id = R.id.view_loading;
      View viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }
      // The progress include is wrapped as soon as it is found, before the nav bar holder is
      // checked. A missing holder still discards this work by breaking out.
      LayoutProgressBinding binding_viewLoading = LayoutProgressBinding.bind(viewLoading);

      id = R.id.view_nav_bar_holder;
      LinearLayout viewNavBarHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewNavBarHolder == null) {
        break missingId;
      }

      // All four views are found by now. The order of arguments follows the constructor, not the
      // lookup order of the nested binding.
      return new ContentMainBinding((RelativeLayout) rootView, bottomNavigationView, mainFragment,
          binding_viewLoading, viewNavBarHolder);
    }
    // The message names whichever of the four lookups failed, since id is overwritten before each
    // one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_person_detail layout, whose root is a
 * CoordinatorLayout. inflate creates the tree and hands it to bind. bind looks up five children by
 * id: an AppBarLayout, a Toolbar, a NestedScrollView, a CollapsingToolbarLayout and a TextView.
 * They are looked up in that order, and the holder is built only after all five are found. Every
 * field is final and set once in the private constructor, so a binding never changes which views
 * it points to.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPersonDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar detailToolbar;

  @NonNull
  public final NestedScrollView personDetailContainer;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TextView toolbarText;

  private ActivityPersonDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar detailToolbar,
      @NonNull NestedScrollView personDetailContainer,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull TextView toolbarText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.detailToolbar = detailToolbar;
    this.personDetailContainer = personDetailContainer;
    this.toolbarLayout = toolbarLayout;
    this.toolbarText = toolbarText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the root comes back detached. The caller then decides where it
    // goes, for example by passing getRoot to setContentView.
    View root = inflater.inflate(R.layout.activity_person_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.app_bar;
      // Each child is cast to the type the layout declares. A view with this id but of another
      // type throws ClassCastException rather than reaching the missing-id path.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.detail_toolbar;
      Toolbar detailToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (detailToolbar == null) {
        break missingId;
      }

      id = R.id.person_detail_container;
      NestedScrollView personDetailContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (personDetailContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_text;
      // toolbarText is the last lookup. Reaching it means the four earlier views were all found,
      // so a failure here always names toolbar_text.
      TextView toolbarText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarText == null) {
        break missingId;
      }

      // The root cast to CoordinatorLayout happens only after every child lookup succeeds. A
      // missing child is therefore reported before a wrong root type would be.
      return new ActivityPersonDetailBinding((CoordinatorLayout) rootView, appBar, detailToolbar,
          personDetailContainer, toolbarLayout, toolbarText);
    }
    // id still holds whichever lookup failed last, so this message names exactly the view that
    // broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

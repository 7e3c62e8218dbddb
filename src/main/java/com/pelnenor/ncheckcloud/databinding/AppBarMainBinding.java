/*
 * Binds the app_bar_main layout, a RelativeLayout root whose only exposed child is the included
 * main content. bind finds that include by id and delegates to ContentMainBinding.bind. Callers
 * therefore reach the navigation view, fragment container and loading views through
 * viewContentMain.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.ncheckcloud.R;

import androidx.viewbinding.ViewBindings;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ContentMainBinding viewContentMain;

  private AppBarMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ContentMainBinding viewContentMain) {
    this.rootView = rootView;
    this.viewContentMain = viewContentMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params, and the attach is done separately below.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.view_content_main;
      // The included content's root carries the id view_content_main, and is the only view this
      // binding looks up itself.
      View viewContentMain = ViewBindings.findChildViewById(rootView, id);
      if (viewContentMain == null) {
        break missingId;
      }
      // ContentMainBinding.bind then requires four views inside the content. A missing one throws
      // from that call, naming its own id rather than view_content_main.
      ContentMainBinding binding_viewContentMain = ContentMainBinding.bind(viewContentMain);

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AppBarMainBinding((RelativeLayout) rootView, binding_viewContentMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

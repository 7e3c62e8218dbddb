package com.pelnenor.splashutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.pelnenor.splashutils.R;

import androidx.viewbinding.ViewBindings;

/**
 * The type Fragment splash binding.
 */
public final class FragmentSplashBinding {

  @NonNull
  private final RelativeLayout rootView;

  /**
   * The Fullscreen content fragment.
   */
  @NonNull
  public final RelativeLayout fullscreenContentFragment;

  /**
   * The Logo.
   */
  @NonNull
  public final ImageView logo;

  /**
   * The Progress.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  /**
   * The Txt status.
   */
  @NonNull
  public final TextView txtStatus;

  /**
   * All arguments are non-null; bind only calls this after every child lookup has succeeded.
   */
  private FragmentSplashBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fullscreenContentFragment, @NonNull ImageView logo,
      @NonNull CircularProgressIndicator progress, @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.fullscreenContentFragment = fullscreenContentFragment;
    this.logo = logo;
    this.progress = progress;
    this.txtStatus = txtStatus;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate fragment splash binding.
   *
   * @param inflater the inflater
   * @return the fragment splash binding
   */
  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate fragment splash binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent whether the inflated view is added to the parent
   * @return the fragment splash binding
   */
  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching, if requested, is done explicitly
    // below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind fragment splash binding.
   *
   * @param rootView the root view
   * @return the fragment splash binding
   */
  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up so that the exception can name the missing view.
    int id;
    missingId: {
      // The root view itself serves as fullscreenContentFragment, so it needs no child lookup and
      // cannot fail; the cast assumes a RelativeLayout root.
      RelativeLayout fullscreenContentFragment = (RelativeLayout) rootView;

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // The same root object is passed twice, as rootView and as fullscreenContentFragment.
      return new FragmentSplashBinding((RelativeLayout) rootView, fullscreenContentFragment, logo,
          progress, txtStatus);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_web_view layout: a refresh button, a logo,
 * error title and description texts, an error container, a progress bar, a WebView, and nested
 * bindings for an app bar layout and a sync layout. Callers either use one of the inflate
 * overloads or pass an already-inflated root to bind. Both paths end in bind, which looks up each
 * required child by ID and throws if any is absent. getRoot returns the top RelativeLayout, which
 * is also exposed as viewRoot.
 */
package com.pelnenor.webcontrolpanelutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.commonutils.databinding.LayoutSyncBinding;
import com.pelnenor.webcontrolpanelutil.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentWebViewBinding {
  /**
   * Same object as viewRoot, because bind passes the root cast to RelativeLayout for both fields.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView textErrorDesc;

  @NonNull
  public final TextView textErrorTitle;

  /**
   * The app bar's own child views are reached through this nested binding rather than through
   * fields here.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final LinearLayout viewError;

  @NonNull
  public final RelativeLayout viewRoot;

  @NonNull
  public final LayoutSyncBinding viewSync;

  @NonNull
  public final ProgressBar webProgress;

  @NonNull
  public final WebView webView;

  private FragmentWebViewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRefresh,
      @NonNull ImageView logo, @NonNull TextView textErrorDesc, @NonNull TextView textErrorTitle,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull LinearLayout viewError,
      @NonNull RelativeLayout viewRoot, @NonNull LayoutSyncBinding viewSync,
      @NonNull ProgressBar webProgress, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.logo = logo;
    this.textErrorDesc = textErrorDesc;
    this.textErrorTitle = textErrorTitle;
    this.viewAppBar = viewAppBar;
    this.viewError = viewError;
    this.viewRoot = viewRoot;
    this.viewSync = viewSync;
    this.webProgress = webProgress;
    this.webView = webView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the XML root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, so root is the layout's
    // own view rather than the parent. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break lands after this block with id
    // naming the first view that was not found; later views are never searched.
    missingId: {
      id = R.id.btn_refresh;
      Button btnRefresh = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.text_error_desc;
      TextView textErrorDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textErrorDesc == null) {
        break missingId;
      }

      id = R.id.text_error_title;
      TextView textErrorTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textErrorTitle == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // The included view is found first, then wrapped in its own binding; a null check comes
      // before wrapping so bind never receives null.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_error;
      LinearLayout viewError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewError == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a RelativeLayout fails here
      // with a ClassCastException instead of the missing-ID error.
      RelativeLayout viewRoot = (RelativeLayout) rootView;

      id = R.id.view_sync;
      View viewSync = ViewBindings.findChildViewById(rootView, id);
      if (viewSync == null) {
        break missingId;
      }
      LayoutSyncBinding binding_viewSync = LayoutSyncBinding.bind(viewSync);

      id = R.id.web_progress;
      ProgressBar webProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (webProgress == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentWebViewBinding((RelativeLayout) rootView, btnRefresh, logo, textErrorDesc,
          textErrorTitle, binding_viewAppBar, viewError, viewRoot, binding_viewSync, webProgress,
          webView);
    }
    // getResourceName turns the numeric ID into its full "package:id/name" form, so a missing web
    // view reports a name ending in id/web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

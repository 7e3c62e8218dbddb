/*
 * Holds typed references to the views of the activity_about layout, reached either by inflating
 * that layout or by binding an already inflated root. Both inflate overloads end in bind, which
 * looks up twenty required child ids in a fixed order and builds the object only when every lookup
 * succeeds. The first id that is not found stops the lookups and is reported in a
 * NullPointerException, so later missing ids go unreported. The view_app_bar child is wrapped in
 * its own AppBarLayoutBinding, and getRoot returns the root RelativeLayout that the layout must
 * have.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.uiutils.R;

/**
 * Instances come only from bind, through the private constructor, so every public field is set and
 * holds a view of its declared type.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView txtApp;

  @NonNull
  public final MaterialTextView txtContact;

  @NonNull
  public final MaterialTextView txtLabelApp;

  @NonNull
  public final MaterialTextView txtLabelSupport;

  @NonNull
  public final MaterialTextView txtLabelVersion;

  @NonNull
  public final MaterialTextView txtLabelWebsite;

  @NonNull
  public final MaterialTextView txtPersonal;

  @NonNull
  public final MaterialTextView txtSupport;

  @NonNull
  public final MaterialTextView txtVersion;

  @NonNull
  public final MaterialTextView txtWebsite;

  @NonNull
  public final RelativeLayout viewApp;

  /**
   * A nested binding for the included app bar layout rather than a plain view; the views inside it
   * are reached through this object.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final RelativeLayout viewCategoryApplication;

  @NonNull
  public final RelativeLayout viewSupport;

  @NonNull
  public final RelativeLayout viewVersion;

  @NonNull
  public final RelativeLayout viewWebsite;

  @NonNull
  public final LinearLayout viewWrapApp;

  @NonNull
  public final LinearLayout viewWrapSupport;

  @NonNull
  public final RelativeLayout viewWrapVersion;

  @NonNull
  public final LinearLayout viewWrapWebsite;

  private ActivityAboutBinding(@NonNull RelativeLayout rootView, @NonNull MaterialTextView txtApp,
      @NonNull MaterialTextView txtContact, @NonNull MaterialTextView txtLabelApp,
      @NonNull MaterialTextView txtLabelSupport, @NonNull MaterialTextView txtLabelVersion,
      @NonNull MaterialTextView txtLabelWebsite, @NonNull MaterialTextView txtPersonal,
      @NonNull MaterialTextView txtSupport, @NonNull MaterialTextView txtVersion,
      @NonNull MaterialTextView txtWebsite, @NonNull RelativeLayout viewApp,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull RelativeLayout viewCategoryApplication,
      @NonNull RelativeLayout viewSupport, @NonNull RelativeLayout viewVersion,
      @NonNull RelativeLayout viewWebsite, @NonNull LinearLayout viewWrapApp,
      @NonNull LinearLayout viewWrapSupport, @NonNull RelativeLayout viewWrapVersion,
      @NonNull LinearLayout viewWrapWebsite) {
    this.rootView = rootView;
    this.txtApp = txtApp;
    this.txtContact = txtContact;
    this.txtLabelApp = txtLabelApp;
    this.txtLabelSupport = txtLabelSupport;
    this.txtLabelVersion = txtLabelVersion;
    this.txtLabelWebsite = txtLabelWebsite;
    this.txtPersonal = txtPersonal;
    this.txtSupport = txtSupport;
    this.txtVersion = txtVersion;
    this.txtWebsite = txtWebsite;
    this.viewApp = viewApp;
    this.viewAppBar = viewAppBar;
    this.viewCategoryApplication = viewCategoryApplication;
    this.viewSupport = viewSupport;
    this.viewVersion = viewVersion;
    this.viewWebsite = viewWebsite;
    this.viewWrapApp = viewWrapApp;
    this.viewWrapSupport = viewWrapSupport;
    this.viewWrapVersion = viewWrapVersion;
    this.viewWrapWebsite = viewWrapWebsite;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and added by hand because inflating with
    // true returns the parent, not the layout root, and bind needs that root.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false; a null parent with true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was missing.
    int id;
    // Any break leaves this block and skips the return, falling through to the throw below.
    missingId: {
      id = R.id.txt_app;
      // findChildViewById searches the views under rootView for the id; its generic result is cast
      // to the declared type, so a view of another class under this id throws ClassCastException.
      MaterialTextView txtApp = ViewBindings.findChildViewById(rootView, id);
      if (txtApp == null) {
        break missingId;
      }

      id = R.id.txt_contact;
      MaterialTextView txtContact = ViewBindings.findChildViewById(rootView, id);
      if (txtContact == null) {
        break missingId;
      }

      id = R.id.txt_label_app;
      MaterialTextView txtLabelApp = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelApp == null) {
        break missingId;
      }

      id = R.id.txt_label_support;
      MaterialTextView txtLabelSupport = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelSupport == null) {
        break missingId;
      }

      id = R.id.txt_label_version;
      MaterialTextView txtLabelVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelVersion == null) {
        break missingId;
      }

      id = R.id.txt_label_website;
      MaterialTextView txtLabelWebsite = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelWebsite == null) {
        break missingId;
      }

      id = R.id.txt_personal;
      MaterialTextView txtPersonal = ViewBindings.findChildViewById(rootView, id);
      if (txtPersonal == null) {
        break missingId;
      }

      id = R.id.txt_support;
      MaterialTextView txtSupport = ViewBindings.findChildViewById(rootView, id);
      if (txtSupport == null) {
        break missingId;
      }

      id = R.id.txt_version;
      MaterialTextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.txt_website;
      MaterialTextView txtWebsite = ViewBindings.findChildViewById(rootView, id);
      if (txtWebsite == null) {
        break missingId;
      }

      id = R.id.view_app;
      RelativeLayout viewApp = ViewBindings.findChildViewById(rootView, id);
      if (viewApp == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Looked up as a plain View because it is the root of an included layout, then passed to
      // AppBarLayoutBinding.bind to map the views inside it.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_category_application;
      RelativeLayout viewCategoryApplication = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoryApplication == null) {
        break missingId;
      }

      id = R.id.view_support;
      RelativeLayout viewSupport = ViewBindings.findChildViewById(rootView, id);
      if (viewSupport == null) {
        break missingId;
      }

      id = R.id.view_version;
      RelativeLayout viewVersion = ViewBindings.findChildViewById(rootView, id);
      if (viewVersion == null) {
        break missingId;
      }

      id = R.id.view_website;
      RelativeLayout viewWebsite = ViewBindings.findChildViewById(rootView, id);
      if (viewWebsite == null) {
        break missingId;
      }

      id = R.id.view_wrap_app;
      LinearLayout viewWrapApp = ViewBindings.findChildViewById(rootView, id);
      if (viewWrapApp == null) {
        break missingId;
      }

      id = R.id.view_wrap_support;
      LinearLayout viewWrapSupport = ViewBindings.findChildViewById(rootView, id);
      if (viewWrapSupport == null) {
        break missingId;
      }

      id = R.id.view_wrap_version;
      // This wrapper is a RelativeLayout while the other wrap views are LinearLayouts; the
      // declared type has to match the layout or the cast fails.
      RelativeLayout viewWrapVersion = ViewBindings.findChildViewById(rootView, id);
      if (viewWrapVersion == null) {
        break missingId;
      }

      id = R.id.view_wrap_website;
      LinearLayout viewWrapWebsite = ViewBindings.findChildViewById(rootView, id);
      if (viewWrapWebsite == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the cast requires the layout root to be
      // a RelativeLayout.
      return new ActivityAboutBinding((RelativeLayout) rootView, txtApp, txtContact, txtLabelApp,
          txtLabelSupport, txtLabelVersion, txtLabelWebsite, txtPersonal, txtSupport, txtVersion,
          txtWebsite, viewApp, binding_viewAppBar, viewCategoryApplication, viewSupport, viewVersion,
          viewWebsite, viewWrapApp, viewWrapSupport, viewWrapVersion, viewWrapWebsite);
    }
    // getResourceName gives the id's full name, so if txt_support were the first missing view the
    // message would end in "id/txt_support" after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the views of the database password dialog layout: its two checkboxes,
 * three password fields, title, progress indicator and container sections. Callers then reach
 * these views without looking them up again. Every instance comes from bind, which both inflate
 * overloads call after inflating the layout. bind looks up each required child by id and stops at
 * the first one it cannot find, throwing a NullPointerException that names that id. The layout's
 * root must be a RelativeLayout, because bind casts it to one.
 */
package com.pelnenor.splashutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.splashutils.R;

import androidx.viewbinding.ViewBindings;

/**
 * The type Dialog db password binding.
 */
public final class DialogDbPasswordBinding {

  /**
   * The layout's root, returned by getRoot; it is kept apart from the named child views.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The Chk default password.
   */
  @NonNull
  public final CheckBox chkDefaultPassword;

  /**
   * The Chk discard db.
   */
  @NonNull
  public final CheckBox chkDiscardDb;

  /**
   * The Progress.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  /**
   * The Text confirm password.
   */
  @NonNull
  public final TextInputEditText textConfirmPassword;

  /**
   * The Text password.
   */
  @NonNull
  public final TextInputEditText textPassword;

  /**
   * The Txt current password.
   */
  @NonNull
  public final TextInputEditText txtCurrentPassword;

  /**
   * The Txt title.
   */
  @NonNull
  public final TextView txtTitle;

  /**
   * The View content.
   */
  @NonNull
  public final LinearLayout viewContent;

  /**
   * The View current password.
   */
  @NonNull
  public final LinearLayout viewCurrentPassword;

  /**
   * The View default password change.
   */
  @NonNull
  public final LinearLayout viewDefaultPasswordChange;

  /**
   * The View default password warning.
   */
  @NonNull
  public final LinearLayout viewDefaultPasswordWarning;

  /**
   * The View loading.
   */
  @NonNull
  public final RelativeLayout viewLoading;

  /**
   * Private, so instances come only from bind, which has already checked that every view passed in
   * is non-null.
   */
  private DialogDbPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox chkDefaultPassword, @NonNull CheckBox chkDiscardDb,
      @NonNull CircularProgressIndicator progress,
      @NonNull TextInputEditText textConfirmPassword, @NonNull TextInputEditText textPassword,
      @NonNull TextInputEditText txtCurrentPassword, @NonNull TextView txtTitle,
      @NonNull LinearLayout viewContent, @NonNull LinearLayout viewCurrentPassword,
      @NonNull LinearLayout viewDefaultPasswordChange,
      @NonNull LinearLayout viewDefaultPasswordWarning, @NonNull RelativeLayout viewLoading) {
    this.rootView = rootView;
    this.chkDefaultPassword = chkDefaultPassword;
    this.chkDiscardDb = chkDiscardDb;
    this.progress = progress;
    this.textConfirmPassword = textConfirmPassword;
    this.textPassword = textPassword;
    this.txtCurrentPassword = txtCurrentPassword;
    this.txtTitle = txtTitle;
    this.viewContent = viewContent;
    this.viewCurrentPassword = viewCurrentPassword;
    this.viewDefaultPasswordChange = viewDefaultPasswordChange;
    this.viewDefaultPasswordWarning = viewDefaultPasswordWarning;
    this.viewLoading = viewLoading;
  }

  /**
   * Returns the inflated root, the view a caller hands to a dialog or container.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate dialog db password binding.
   *
   * @param inflater the inflater
   * @return the dialog db password binding
   */
  @NonNull
  public static DialogDbPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate dialog db password binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent whether the inflated view is added to the parent
   * @return the dialog db password binding
   */
  @NonNull
  public static DialogDbPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given, so the parent only supplies
    // layout params for the root; attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_db_password, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing child id fails only after the root may
    // already be in the parent.
    return bind(root);
  }

  /**
   * Bind dialog db password binding.
   *
   * @param rootView the root view
   * @return the dialog db password binding
   */
  @NonNull
  public static DialogDbPasswordBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the error path after the block knows which view
    // was missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path; only when all twelve
    // views are found does the block return a binding.
    missingId: {
      // findChildViewById searches the root's descendants by id; each cast assumes the layout
      // declares that id on a view of the cast type.
      id = R.id.chk_default_password;
      CheckBox chkDefaultPassword = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkDefaultPassword == null) {
        break missingId;
      }

      id = R.id.chk_discard_db;
      CheckBox chkDiscardDb = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkDiscardDb == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_confirm_password;
      TextInputEditText textConfirmPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textConfirmPassword == null) {
        break missingId;
      }

      id = R.id.text_password;
      TextInputEditText textPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      id = R.id.txt_current_password;
      TextInputEditText txtCurrentPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPassword == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_content;
      LinearLayout viewContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }

      id = R.id.view_current_password;
      LinearLayout viewCurrentPassword = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewCurrentPassword == null) {
        break missingId;
      }

      id = R.id.view_default_password_change;
      LinearLayout viewDefaultPasswordChange = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewDefaultPasswordChange == null) {
        break missingId;
      }

      id = R.id.view_default_password_warning;
      LinearLayout viewDefaultPasswordWarning = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewDefaultPasswordWarning == null) {
        break missingId;
      }

      id = R.id.view_loading;
      RelativeLayout viewLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of any other type fails here, after every
      // child has been found.
      return new DialogDbPasswordBinding((RelativeLayout) rootView, chkDefaultPassword,
          chkDiscardDb, progress, textConfirmPassword, textPassword, txtCurrentPassword, txtTitle,
          viewContent, viewCurrentPassword, viewDefaultPasswordChange, viewDefaultPasswordWarning,
          viewLoading);
    }
    // If, say, chk_discard_db is missing, id still holds R.id.chk_discard_db, and getResourceName
    // turns it into its full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

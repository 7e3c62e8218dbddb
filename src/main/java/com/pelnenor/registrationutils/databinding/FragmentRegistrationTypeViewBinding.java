/*
 * Wraps the inflated registration-type layout and holds a typed reference to each required child
 * view, so callers use fields instead of repeated id lookups. Callers get an instance from
 * inflate, which inflates the layout and hands its root to bind, or from bind directly on a tree
 * that is already inflated. bind looks up each child by id in a fixed order and fails on the first
 * one it cannot find, so every field of a returned instance is set. The nested header is wrapped
 * in its own binding class, whose bind is called here on the header view.
 */
package com.pelnenor.registrationutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.registrationutils.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private, and every field is final and
 * set once.
 */
public final class FragmentRegistrationTypeViewBinding {
  /**
   * Root of the layout, the same view passed to bind and cast to RelativeLayout; it is exposed
   * through getRoot rather than as a public field.
   */
  private final RelativeLayout rootView;

  public final ImageButton btnBrowse;

  public final Button btnContinue;

  public final Button btnExistingAccount;

  public final Button btnNewAccount;

  public final ImageButton btnSearchServer;

  public final ImageButton btnServer;

  public final Button btnSubscribeStandalone;

  public final CheckBox chkV4Migration;

  public final TextInputLayout lytHostname;

  public final TextInputEditText textHostname;

  public final TextView txtDescription;

  public final TextView txtRegistrationType;

  public final TextInputEditText txtV4Database;

  public final RelativeLayout viewCloud;

  /**
   * Holds a binding object for the header subtree rather than the header view itself, so the
   * header's own views are reached through this object.
   */
  public final FragmentRegistrationHeaderViewBinding viewHeader;

  public final RelativeLayout viewHostname;

  public final RelativeLayout viewMigration;

  public final RelativeLayout viewOnpremises;

  public final RelativeLayout viewStandalone;

  public final TextInputLayout viewV4DbPath;

  /**
   * Stores the views that bind located without checking them again; bind passes only non-null
   * values.
   */
  private FragmentRegistrationTypeViewBinding(RelativeLayout rootView,
      ImageButton btnBrowse, Button btnContinue,
      Button btnExistingAccount, Button btnNewAccount,
      ImageButton btnSearchServer, ImageButton btnServer,
      Button btnSubscribeStandalone, CheckBox chkV4Migration,
      TextInputLayout lytHostname, TextInputEditText textHostname,
      TextView txtDescription, TextView txtRegistrationType,
      TextInputEditText txtV4Database, RelativeLayout viewCloud,
      FragmentRegistrationHeaderViewBinding viewHeader, RelativeLayout viewHostname,
      RelativeLayout viewMigration, RelativeLayout viewOnpremises,
      RelativeLayout viewStandalone, TextInputLayout viewV4DbPath) {
    this.rootView = rootView;
    this.btnBrowse = btnBrowse;
    this.btnContinue = btnContinue;
    this.btnExistingAccount = btnExistingAccount;
    this.btnNewAccount = btnNewAccount;
    this.btnSearchServer = btnSearchServer;
    this.btnServer = btnServer;
    this.btnSubscribeStandalone = btnSubscribeStandalone;
    this.chkV4Migration = chkV4Migration;
    this.lytHostname = lytHostname;
    this.textHostname = textHostname;
    this.txtDescription = txtDescription;
    this.txtRegistrationType = txtRegistrationType;
    this.txtV4Database = txtV4Database;
    this.viewCloud = viewCloud;
    this.viewHeader = viewHeader;
    this.viewHostname = viewHostname;
    this.viewMigration = viewMigration;
    this.viewOnpremises = viewOnpremises;
    this.viewStandalone = viewStandalone;
    this.viewV4DbPath = viewV4DbPath;
  }

  /**
   * Returns the same object bind received, for a caller to place on screen or return as a
   * fragment's view.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  public static FragmentRegistrationTypeViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, since parent.addView is then called
   * on it.
   */
  public static FragmentRegistrationTypeViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, while the parent
    // still supplies layout parameters; attachment is then done explicitly below.
    View root = inflater.inflate(R.layout.fragment_registration_type_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The views just inflated come from this layout, so bind finds every required id unless the
    // layout lacks one.
    return bind(root);
  }

  /**
   * Searches the tree under rootView for each id; each cast assumes the layout declares that id on
   * a view of the matching type, and a mismatch throws ClassCastException.
   */
  public static FragmentRegistrationTypeViewBinding bind(View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step sets id before it tests the lookup, so after a break id still names the view that
    // was not found; for example, a layout without btn_server breaks with id equal to
    // R.id.btn_server, and no later view is searched.
    missingId: {
      id = R.id.btn_browse;
      ImageButton btnBrowse = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnBrowse == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button btnContinue = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_existing_account;
      Button btnExistingAccount = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnExistingAccount == null) {
        break missingId;
      }

      id = R.id.btn_new_account;
      Button btnNewAccount = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnNewAccount == null) {
        break missingId;
      }

      id = R.id.btn_search_server;
      ImageButton btnSearchServer = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSearchServer == null) {
        break missingId;
      }

      id = R.id.btn_server;
      ImageButton btnServer = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnServer == null) {
        break missingId;
      }

      id = R.id.btn_subscribe_standalone;
      Button btnSubscribeStandalone = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribeStandalone == null) {
        break missingId;
      }

      id = R.id.chk_v4_migration;
      CheckBox chkV4Migration = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkV4Migration == null) {
        break missingId;
      }

      id = R.id.lyt_hostname;
      TextInputLayout lytHostname = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (lytHostname == null) {
        break missingId;
      }

      id = R.id.text_hostname;
      TextInputEditText textHostname = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textHostname == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_registration_type;
      TextView txtRegistrationType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtRegistrationType == null) {
        break missingId;
      }

      id = R.id.txt_v4_database;
      TextInputEditText txtV4Database = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (txtV4Database == null) {
        break missingId;
      }

      id = R.id.view_cloud;
      RelativeLayout viewCloud = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewCloud == null) {
        break missingId;
      }

      // Looked up as a plain View because only its subtree is needed; it is then wrapped in its
      // own binding.
      id = R.id.view_header;
      View viewHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewHeader == null) {
        break missingId;
      }
      // The header binding is built before the remaining lookups, so whatever the header's bind
      // does happens before view_hostname and the later ids are checked.
      FragmentRegistrationHeaderViewBinding binding_viewHeader = FragmentRegistrationHeaderViewBinding.bind(viewHeader);

      id = R.id.view_hostname;
      RelativeLayout viewHostname = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewHostname == null) {
        break missingId;
      }

      id = R.id.view_migration;
      RelativeLayout viewMigration = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewMigration == null) {
        break missingId;
      }

      id = R.id.view_onpremises;
      RelativeLayout viewOnpremises = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewOnpremises == null) {
        break missingId;
      }

      id = R.id.view_standalone;
      RelativeLayout viewStandalone = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewStandalone == null) {
        break missingId;
      }

      id = R.id.view_v4_db_path;
      TextInputLayout viewV4DbPath = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewV4DbPath == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded; rootView is cast to RelativeLayout, so a
      // root of another type throws here.
      return new FragmentRegistrationTypeViewBinding((RelativeLayout) rootView, btnBrowse,
          btnContinue, btnExistingAccount, btnNewAccount, btnSearchServer, btnServer,
          btnSubscribeStandalone, chkV4Migration, lytHostname, textHostname, txtDescription,
          txtRegistrationType, txtV4Database, viewCloud, binding_viewHeader, viewHostname,
          viewMigration, viewOnpremises, viewStandalone, viewV4DbPath);
    }
    // Turns the numeric id into its resource name, in the package:type/entry form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Absence is reported as an unchecked NullPointerException, so callers do not have to declare
    // or catch a checked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

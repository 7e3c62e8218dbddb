/*
 * Gives typed, direct access to the views of the main menu layout: thirteen MaterialTextView
 * fields, thirteen RelativeLayout fields and one nested app bar binding, alongside the
 * RelativeLayout root. Control runs from inflate to bind to the private constructor. bind looks up
 * each child once by id and stops at the first missing one, reporting its resource name. Every
 * reference is final and set once, so a binding is a fixed view of one inflated hierarchy;
 * inflating again yields a new binding over new views.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.uiutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentMainMenuBinding {
  /**
   * Kept private and returned by getRoot. It is the view passed to bind, cast to RelativeLayout,
   * so the layout's top element must be a RelativeLayout or bind throws a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each text field is filled from the child whose id is the snake_case form of its name, e.g.
   * txt_compact_db for txtCompactDb. If the field type and the XML element type differ, the
   * mismatch shows up as a ClassCastException in bind.
   */
  @NonNull
  public final MaterialTextView txtAbout;

  @NonNull
  public final MaterialTextView txtAttendance;

  @NonNull
  public final MaterialTextView txtCompactDb;

  @NonNull
  public final MaterialTextView txtControlPanel;

  @NonNull
  public final MaterialTextView txtDiagnostic;

  @NonNull
  public final MaterialTextView txtGeneral;

  @NonNull
  public final MaterialTextView txtLicenseManager;

  @NonNull
  public final MaterialTextView txtLogoutAttendant;

  @NonNull
  public final MaterialTextView txtPersonal;

  @NonNull
  public final MaterialTextView txtSettings;

  @NonNull
  public final MaterialTextView txtSwitchToKiosk;

  @NonNull
  public final MaterialTextView txtUnregister;

  @NonNull
  public final MaterialTextView txtUpgradeNow;

  /**
   * Container fields follow the same id convention, but the pairs do not always share a stem:
   * txtSwitchToKiosk maps to txt_switch_to_kiosk, while viewSwitchKiosk maps to view_switch_kiosk.
   * Look up the ids in bind rather than deriving one from the other.
   */
  @NonNull
  public final RelativeLayout viewAbout;

  /**
   * The only field holding a binding rather than a view. bind wraps the child with id view_app_bar
   * through AppBarLayoutBinding.bind, so its inner views are reached through this object.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final RelativeLayout viewAttendance;

  @NonNull
  public final RelativeLayout viewCategoryGeneral;

  @NonNull
  public final RelativeLayout viewCategoryPersonal;

  @NonNull
  public final RelativeLayout viewCompactDb;

  @NonNull
  public final RelativeLayout viewControlPanel;

  @NonNull
  public final RelativeLayout viewDiagnosticData;

  @NonNull
  public final RelativeLayout viewLicenseManager;

  @NonNull
  public final RelativeLayout viewLogoutAttendant;

  @NonNull
  public final RelativeLayout viewSettings;

  @NonNull
  public final RelativeLayout viewSwitchKiosk;

  @NonNull
  public final RelativeLayout viewUnregisterDevice;

  @NonNull
  public final RelativeLayout viewUpgradeNow;

  /**
   * Private, with parameters in the same order as the fields, and bind is its only caller. When
   * adding a view, keep the parameter list, the assignments and the call in bind in the same
   * order, since neighbouring parameters share a type and a swap would still compile.
   */
  private FragmentMainMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView txtAbout, @NonNull MaterialTextView txtAttendance,
      @NonNull MaterialTextView txtCompactDb, @NonNull MaterialTextView txtControlPanel,
      @NonNull MaterialTextView txtDiagnostic, @NonNull MaterialTextView txtGeneral,
      @NonNull MaterialTextView txtLicenseManager, @NonNull MaterialTextView txtLogoutAttendant,
      @NonNull MaterialTextView txtPersonal, @NonNull MaterialTextView txtSettings,
      @NonNull MaterialTextView txtSwitchToKiosk, @NonNull MaterialTextView txtUnregister,
      @NonNull MaterialTextView txtUpgradeNow, @NonNull RelativeLayout viewAbout,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull RelativeLayout viewAttendance,
      @NonNull RelativeLayout viewCategoryGeneral, @NonNull RelativeLayout viewCategoryPersonal,
      @NonNull RelativeLayout viewCompactDb, @NonNull RelativeLayout viewControlPanel,
      @NonNull RelativeLayout viewDiagnosticData, @NonNull RelativeLayout viewLicenseManager,
      @NonNull RelativeLayout viewLogoutAttendant, @NonNull RelativeLayout viewSettings,
      @NonNull RelativeLayout viewSwitchKiosk, @NonNull RelativeLayout viewUnregisterDevice,
      @NonNull RelativeLayout viewUpgradeNow) {
    this.rootView = rootView;
    this.txtAbout = txtAbout;
    this.txtAttendance = txtAttendance;
    this.txtCompactDb = txtCompactDb;
    this.txtControlPanel = txtControlPanel;
    this.txtDiagnostic = txtDiagnostic;
    this.txtGeneral = txtGeneral;
    this.txtLicenseManager = txtLicenseManager;
    this.txtLogoutAttendant = txtLogoutAttendant;
    this.txtPersonal = txtPersonal;
    this.txtSettings = txtSettings;
    this.txtSwitchToKiosk = txtSwitchToKiosk;
    this.txtUnregister = txtUnregister;
    this.txtUpgradeNow = txtUpgradeNow;
    this.viewAbout = viewAbout;
    this.viewAppBar = viewAppBar;
    this.viewAttendance = viewAttendance;
    this.viewCategoryGeneral = viewCategoryGeneral;
    this.viewCategoryPersonal = viewCategoryPersonal;
    this.viewCompactDb = viewCompactDb;
    this.viewControlPanel = viewControlPanel;
    this.viewDiagnosticData = viewDiagnosticData;
    this.viewLicenseManager = viewLicenseManager;
    this.viewLogoutAttendant = viewLogoutAttendant;
    this.viewSettings = viewSettings;
    this.viewSwitchKiosk = viewSwitchKiosk;
    this.viewUnregisterDevice = viewUnregisterDevice;
    this.viewUpgradeNow = viewUpgradeNow;
  }

  /**
   * Returns the exact view given to bind, so changes made through it show in the live hierarchy.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for callers with no container at hand. The root is inflated without parent layout
    // params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can produce matching layout params.
    // Attachment is always deferred to the next step, so bind runs on the same root either way.
    View root = inflater.inflate(R.layout.fragment_main_menu, parent, false);
    // A true flag with a null parent reaches parent.addView and throws a NullPointerException, so
    // pass a container whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a layout missing a required view is already inside
    // parent when bind throws.
    return bind(root);
  }

  @NonNull
  public static FragmentMainMenuBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each lookup stores its id in the shared variable before searching. Whichever check breaks
    // out of this labeled block therefore leaves id naming the missing view, and the return at its
    // end is reached only when all checks pass.
    missingId: {
      id = R.id.txt_about;
      // findChildViewById searches below rootView and returns null when no view carries the id.
      // Its generic result is cast to the declared type on assignment.
      MaterialTextView txtAbout = ViewBindings.findChildViewById(rootView, id);
      if (txtAbout == null) {
        break missingId;
      }

      id = R.id.txt_attendance;
      MaterialTextView txtAttendance = ViewBindings.findChildViewById(rootView, id);
      if (txtAttendance == null) {
        break missingId;
      }

      id = R.id.txt_compact_db;
      MaterialTextView txtCompactDb = ViewBindings.findChildViewById(rootView, id);
      if (txtCompactDb == null) {
        break missingId;
      }

      id = R.id.txt_control_panel;
      MaterialTextView txtControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (txtControlPanel == null) {
        break missingId;
      }

      id = R.id.txt_diagnostic;
      MaterialTextView txtDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (txtDiagnostic == null) {
        break missingId;
      }

      id = R.id.txt_general;
      MaterialTextView txtGeneral = ViewBindings.findChildViewById(rootView, id);
      if (txtGeneral == null) {
        break missingId;
      }

      id = R.id.txt_license_manager;
      MaterialTextView txtLicenseManager = ViewBindings.findChildViewById(rootView, id);
      if (txtLicenseManager == null) {
        break missingId;
      }

      id = R.id.txt_logout_attendant;
      MaterialTextView txtLogoutAttendant = ViewBindings.findChildViewById(rootView, id);
      if (txtLogoutAttendant == null) {
        break missingId;
      }

      id = R.id.txt_personal;
      MaterialTextView txtPersonal = ViewBindings.findChildViewById(rootView, id);
      if (txtPersonal == null) {
        break missingId;
      }

      id = R.id.txt_settings;
      MaterialTextView txtSettings = ViewBindings.findChildViewById(rootView, id);
      if (txtSettings == null) {
        break missingId;
      }

      id = R.id.txt_switch_to_kiosk;
      MaterialTextView txtSwitchToKiosk = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitchToKiosk == null) {
        break missingId;
      }

      id = R.id.txt_unregister;
      MaterialTextView txtUnregister = ViewBindings.findChildViewById(rootView, id);
      if (txtUnregister == null) {
        break missingId;
      }

      id = R.id.txt_upgrade_now;
      MaterialTextView txtUpgradeNow = ViewBindings.findChildViewById(rootView, id);
      if (txtUpgradeNow == null) {
        break missingId;
      }

      id = R.id.view_about;
      RelativeLayout viewAbout = ViewBindings.findChildViewById(rootView, id);
      if (viewAbout == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Typed as plain View because it is not stored itself; the next statement wraps it in its
      // own binding.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Any failure inside AppBarLayoutBinding.bind happens at this point, before the remaining
      // lookups below run.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_attendance;
      RelativeLayout viewAttendance = ViewBindings.findChildViewById(rootView, id);
      if (viewAttendance == null) {
        break missingId;
      }

      id = R.id.view_category_general;
      RelativeLayout viewCategoryGeneral = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoryGeneral == null) {
        break missingId;
      }

      id = R.id.view_category_personal;
      RelativeLayout viewCategoryPersonal = ViewBindings.findChildViewById(rootView, id);
      if (viewCategoryPersonal == null) {
        break missingId;
      }

      id = R.id.view_compact_db;
      RelativeLayout viewCompactDb = ViewBindings.findChildViewById(rootView, id);
      if (viewCompactDb == null) {
        break missingId;
      }

      id = R.id.view_control_panel;
      RelativeLayout viewControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (viewControlPanel == null) {
        break missingId;
      }

      id = R.id.view_diagnostic_data;
      RelativeLayout viewDiagnosticData = ViewBindings.findChildViewById(rootView, id);
      if (viewDiagnosticData == null) {
        break missingId;
      }

      id = R.id.view_license_manager;
      RelativeLayout viewLicenseManager = ViewBindings.findChildViewById(rootView, id);
      if (viewLicenseManager == null) {
        break missingId;
      }

      id = R.id.view_logout_attendant;
      RelativeLayout viewLogoutAttendant = ViewBindings.findChildViewById(rootView, id);
      if (viewLogoutAttendant == null) {
        break missingId;
      }

      id = R.id.view_settings;
      RelativeLayout viewSettings = ViewBindings.findChildViewById(rootView, id);
      if (viewSettings == null) {
        break missingId;
      }

      id = R.id.view_switch_kiosk;
      RelativeLayout viewSwitchKiosk = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitchKiosk == null) {
        break missingId;
      }

      id = R.id.view_unregister_device;
      RelativeLayout viewUnregisterDevice = ViewBindings.findChildViewById(rootView, id);
      if (viewUnregisterDevice == null) {
        break missingId;
      }

      // This is the last lookup. The order of these checks only decides which id is reported when
      // several are missing: with both txt_about and view_upgrade_now absent, only txt_about
      // appears in the message.
      id = R.id.view_upgrade_now;
      RelativeLayout viewUpgradeNow = ViewBindings.findChildViewById(rootView, id);
      if (viewUpgradeNow == null) {
        break missingId;
      }

      // The cast assumes the caller passed the layout's root rather than an inner view. A view
      // that has all the right children but is not a RelativeLayout still fails here.
      return new FragmentMainMenuBinding((RelativeLayout) rootView, txtAbout, txtAttendance,
          txtCompactDb, txtControlPanel, txtDiagnostic, txtGeneral, txtLicenseManager,
          txtLogoutAttendant, txtPersonal, txtSettings, txtSwitchToKiosk, txtUnregister,
          txtUpgradeNow, viewAbout, binding_viewAppBar, viewAttendance, viewCategoryGeneral,
          viewCategoryPersonal, viewCompactDb, viewControlPanel, viewDiagnosticData,
          viewLicenseManager, viewLogoutAttendant, viewSettings, viewSwitchKiosk,
          viewUnregisterDevice, viewUpgradeNow);
    }
    // getResourceName turns the numeric id into its full name, the package followed by a form like
    // :id/view_settings, so the message points at the XML element rather than at a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException because every field is declared non-null. Callers must supply
    // a complete layout, since no field can be left unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

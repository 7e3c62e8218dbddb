/*
 * Binds the fragment_dialog_main_menu layout, whose root is a LinearLayout, and gives callers
 * typed, non-null references to 31 of its descendants through public final fields. The fields
 * cover one CircleImageView, eighteen LinearLayouts, eight TextViews and four plain Views. Both
 * inflate overloads end in bind. bind runs one lookup per field in a fixed order inside a labelled
 * block. The constructor runs only after every lookup has succeeded. The first lookup that finds
 * nothing jumps out of the block, and its id is turned into a resource name for the thrown
 * exception.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.commonutils.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, through either inflate overload or directly, because the
 * constructor is private.
 */
public final class FragmentDialogMainMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the CircleImageView library class, so the view found under civ_header must be that
   * class or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView civHeader;

  @NonNull
  public final LinearLayout menuAbout;

  @NonNull
  public final LinearLayout menuAttendance;

  @NonNull
  public final LinearLayout menuBuyNow;

  @NonNull
  public final LinearLayout menuCompactDb;

  @NonNull
  public final LinearLayout menuControlPanel;

  @NonNull
  public final LinearLayout menuDiagnostic;

  @NonNull
  public final LinearLayout menuLicense;

  @NonNull
  public final LinearLayout menuPreferences;

  @NonNull
  public final LinearLayout menuReports;

  @NonNull
  public final LinearLayout menuSwitchKiosk;

  @NonNull
  public final LinearLayout menuSynchronize;

  @NonNull
  public final LinearLayout menuUnregister;

  @NonNull
  public final LinearLayout menuUpdate;

  @NonNull
  public final LinearLayout menuUpgrade;

  /**
   * menusCommon, menusOther and menusPersonal are bound like the single menu entries above. bind
   * checks only that each exists and is a LinearLayout.
   */
  @NonNull
  public final LinearLayout menusCommon;

  @NonNull
  public final LinearLayout menusOther;

  @NonNull
  public final LinearLayout menusPersonal;

  @NonNull
  public final TextView txtAttendant;

  @NonNull
  public final TextView txtCustomer;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtLogin;

  @NonNull
  public final TextView txtLogout;

  @NonNull
  public final TextView txtProduct;

  @NonNull
  public final TextView txtRegisteredTo;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final LinearLayout vieRegistrationInfo;

  /**
   * The four divider fields are plain View, so their lookups accept any view type and can fail
   * only if the id is absent.
   */
  @NonNull
  public final View viewDividerKiosk;

  @NonNull
  public final View viewDividerMain;

  @NonNull
  public final View viewDividerOther;

  @NonNull
  public final View viewDividerPersonal;

  /**
   * The parameter order must match the argument list in bind exactly. Many parameters share a
   * type, so a swapped pair would still compile but wire the wrong view to a field.
   */
  private FragmentDialogMainMenuBinding(@NonNull LinearLayout rootView,
      @NonNull de.hdodenhof.circleimageview.CircleImageView civHeader,
      @NonNull LinearLayout menuAbout, @NonNull LinearLayout menuAttendance,
      @NonNull LinearLayout menuBuyNow, @NonNull LinearLayout menuCompactDb,
      @NonNull LinearLayout menuControlPanel, @NonNull LinearLayout menuDiagnostic,
      @NonNull LinearLayout menuLicense, @NonNull LinearLayout menuPreferences,
      @NonNull LinearLayout menuReports, @NonNull LinearLayout menuSwitchKiosk,
      @NonNull LinearLayout menuSynchronize, @NonNull LinearLayout menuUnregister,
      @NonNull LinearLayout menuUpdate, @NonNull LinearLayout menuUpgrade,
      @NonNull LinearLayout menusCommon, @NonNull LinearLayout menusOther,
      @NonNull LinearLayout menusPersonal, @NonNull TextView txtAttendant,
      @NonNull TextView txtCustomer, @NonNull TextView txtEmail, @NonNull TextView txtLogin,
      @NonNull TextView txtLogout, @NonNull TextView txtProduct, @NonNull TextView txtRegisteredTo,
      @NonNull TextView txtVersion, @NonNull LinearLayout vieRegistrationInfo,
      @NonNull View viewDividerKiosk, @NonNull View viewDividerMain, @NonNull View viewDividerOther,
      @NonNull View viewDividerPersonal) {
    this.rootView = rootView;
    this.civHeader = civHeader;
    this.menuAbout = menuAbout;
    this.menuAttendance = menuAttendance;
    this.menuBuyNow = menuBuyNow;
    this.menuCompactDb = menuCompactDb;
    this.menuControlPanel = menuControlPanel;
    this.menuDiagnostic = menuDiagnostic;
    this.menuLicense = menuLicense;
    this.menuPreferences = menuPreferences;
    this.menuReports = menuReports;
    this.menuSwitchKiosk = menuSwitchKiosk;
    this.menuSynchronize = menuSynchronize;
    this.menuUnregister = menuUnregister;
    this.menuUpdate = menuUpdate;
    this.menuUpgrade = menuUpgrade;
    this.menusCommon = menusCommon;
    this.menusOther = menusOther;
    this.menusPersonal = menusPersonal;
    this.txtAttendant = txtAttendant;
    this.txtCustomer = txtCustomer;
    this.txtEmail = txtEmail;
    this.txtLogin = txtLogin;
    this.txtLogout = txtLogout;
    this.txtProduct = txtProduct;
    this.txtRegisteredTo = txtRegisteredTo;
    this.txtVersion = txtVersion;
    this.vieRegistrationInfo = vieRegistrationInfo;
    this.viewDividerKiosk = viewDividerKiosk;
    this.viewDividerMain = viewDividerMain;
    this.viewDividerOther = viewDividerOther;
    this.viewDividerPersonal = viewDividerPersonal;
  }

  /**
   * Returns the same LinearLayout that was passed to bind. Callers use it as the content view of
   * the dialog or fragment.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent, LayoutInflater applies no parent layout params to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false every time. A non-null parent only shapes the root's layout params,
    // and attaching, if asked for, happens on the next step.
    View root = inflater.inflate(R.layout.fragment_dialog_main_menu, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or addView throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, including one inflated elsewhere. The caller must
   * pass the layout's root, since it is cast to LinearLayout at the end.
   */
  @NonNull
  public static FragmentDialogMainMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Setting id before each lookup keeps it equal to the failed id when a break leaves the
      // block. With this first lookup, a missing civ_header is reported as civ_header.
      id = R.id.civ_header;
      // findChildViewById is generic, so the cast to the declared local type happens at this
      // assignment. A view with this id but a different class throws ClassCastException here
      // instead of returning null.
      CircleImageView civHeader = ViewBindings.findChildViewById(rootView, id);
      if (civHeader == null) {
        break missingId;
      }

      id = R.id.menu_about;
      LinearLayout menuAbout = ViewBindings.findChildViewById(rootView, id);
      if (menuAbout == null) {
        break missingId;
      }

      id = R.id.menu_attendance;
      LinearLayout menuAttendance = ViewBindings.findChildViewById(rootView, id);
      if (menuAttendance == null) {
        break missingId;
      }

      id = R.id.menu_buy_now;
      LinearLayout menuBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (menuBuyNow == null) {
        break missingId;
      }

      id = R.id.menu_compact_db;
      LinearLayout menuCompactDb = ViewBindings.findChildViewById(rootView, id);
      if (menuCompactDb == null) {
        break missingId;
      }

      id = R.id.menu_control_panel;
      LinearLayout menuControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (menuControlPanel == null) {
        break missingId;
      }

      id = R.id.menu_diagnostic;
      LinearLayout menuDiagnostic = ViewBindings.findChildViewById(rootView, id);
      if (menuDiagnostic == null) {
        break missingId;
      }

      id = R.id.menu_license;
      LinearLayout menuLicense = ViewBindings.findChildViewById(rootView, id);
      if (menuLicense == null) {
        break missingId;
      }

      id = R.id.menu_preferences;
      LinearLayout menuPreferences = ViewBindings.findChildViewById(rootView, id);
      if (menuPreferences == null) {
        break missingId;
      }

      id = R.id.menu_reports;
      LinearLayout menuReports = ViewBindings.findChildViewById(rootView, id);
      if (menuReports == null) {
        break missingId;
      }

      id = R.id.menu_switch_kiosk;
      LinearLayout menuSwitchKiosk = ViewBindings.findChildViewById(rootView, id);
      if (menuSwitchKiosk == null) {
        break missingId;
      }

      id = R.id.menu_synchronize;
      LinearLayout menuSynchronize = ViewBindings.findChildViewById(rootView, id);
      if (menuSynchronize == null) {
        break missingId;
      }

      id = R.id.menu_unregister;
      LinearLayout menuUnregister = ViewBindings.findChildViewById(rootView, id);
      if (menuUnregister == null) {
        break missingId;
      }

      id = R.id.menu_update;
      LinearLayout menuUpdate = ViewBindings.findChildViewById(rootView, id);
      if (menuUpdate == null) {
        break missingId;
      }

      id = R.id.menu_upgrade;
      LinearLayout menuUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (menuUpgrade == null) {
        break missingId;
      }

      // Like every lookup in this block, a null result stops the search. If both menus_common and
      // txt_email were missing, only menus_common would be reported, because it is checked first.
      id = R.id.menus_common;
      LinearLayout menusCommon = ViewBindings.findChildViewById(rootView, id);
      if (menusCommon == null) {
        break missingId;
      }

      id = R.id.menus_other;
      LinearLayout menusOther = ViewBindings.findChildViewById(rootView, id);
      if (menusOther == null) {
        break missingId;
      }

      id = R.id.menus_personal;
      LinearLayout menusPersonal = ViewBindings.findChildViewById(rootView, id);
      if (menusPersonal == null) {
        break missingId;
      }

      id = R.id.txt_attendant;
      TextView txtAttendant = ViewBindings.findChildViewById(rootView, id);
      if (txtAttendant == null) {
        break missingId;
      }

      id = R.id.txt_customer;
      TextView txtCustomer = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomer == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_login;
      TextView txtLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtLogin == null) {
        break missingId;
      }

      id = R.id.txt_logout;
      TextView txtLogout = ViewBindings.findChildViewById(rootView, id);
      if (txtLogout == null) {
        break missingId;
      }

      id = R.id.txt_product;
      TextView txtProduct = ViewBindings.findChildViewById(rootView, id);
      if (txtProduct == null) {
        break missingId;
      }

      id = R.id.txt_registered_to;
      TextView txtRegisteredTo = ViewBindings.findChildViewById(rootView, id);
      if (txtRegisteredTo == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // The id is vie_registration_info, and the field keeps that spelling. Renaming the id in the
      // layout without updating this line makes bind fail at runtime.
      id = R.id.vie_registration_info;
      LinearLayout vieRegistrationInfo = ViewBindings.findChildViewById(rootView, id);
      if (vieRegistrationInfo == null) {
        break missingId;
      }

      // The divider lookups come last, so an error naming a divider means all 27 earlier lookups
      // succeeded.
      id = R.id.view_divider_kiosk;
      View viewDividerKiosk = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerKiosk == null) {
        break missingId;
      }

      id = R.id.view_divider_main;
      View viewDividerMain = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerMain == null) {
        break missingId;
      }

      id = R.id.view_divider_other;
      View viewDividerOther = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerOther == null) {
        break missingId;
      }

      id = R.id.view_divider_personal;
      View viewDividerPersonal = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerPersonal == null) {
        break missingId;
      }

      // This line runs only after all 31 lookups have returned non-null, so every public field is
      // set to a real view. The cast of rootView throws ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentDialogMainMenuBinding((LinearLayout) rootView, civHeader, menuAbout,
          menuAttendance, menuBuyNow, menuCompactDb, menuControlPanel, menuDiagnostic, menuLicense,
          menuPreferences, menuReports, menuSwitchKiosk, menuSynchronize, menuUnregister,
          menuUpdate, menuUpgrade, menusCommon, menusOther, menusPersonal, txtAttendant, txtCustomer,
          txtEmail, txtLogin, txtLogout, txtProduct, txtRegisteredTo, txtVersion, vieRegistrationInfo,
          viewDividerKiosk, viewDividerMain, viewDividerOther, viewDividerPersonal);
    }
    // Reached only through a break. getResourceName turns the saved integer id into a readable
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the sixteen children of the fragment_main_menu layout under its
 * RelativeLayout root. These are eight MaterialTextViews, seven RelativeLayout rows and one nested
 * app-bar binding. Callers obtain an instance by inflating through an inflate overload, which
 * delegates to bind, or by calling bind on an existing view. bind checks the IDs in a fixed order
 * and either returns a fully populated object or throws for the first missing one.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.ncheckcloud.R;

import s0.a_2;

public final class FragmentMainMenuBinding {
  /**
   * Private, and returned by getRoot with the RelativeLayout type that bind casts to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialTextView txtAbout;

  @NonNull
  public final MaterialTextView txtAttendance;

  @NonNull
  public final MaterialTextView txtControlPanel;

  @NonNull
  public final MaterialTextView txtDiagnostic;

  @NonNull
  public final MaterialTextView txtGeneral;

  @NonNull
  public final MaterialTextView txtPersonal;

  @NonNull
  public final MaterialTextView txtSettings;

  @NonNull
  public final MaterialTextView txtUnregister;

  @NonNull
  public final RelativeLayout viewAbout;

  /**
   * Holds a nested binding built from the included app bar view, not a view; the app bar's widgets
   * are reached through it.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final RelativeLayout viewAttendance;

  @NonNull
  public final RelativeLayout viewCategoryPersonal;

  @NonNull
  public final RelativeLayout viewControlPanel;

  @NonNull
  public final RelativeLayout viewDiagnosticData;

  @NonNull
  public final RelativeLayout viewSettings;

  @NonNull
  public final RelativeLayout viewUnregisterDevice;

  /**
   * Private, so bind is the only way to create an instance, and every argument has passed a null
   * check before this runs.
   */
  private FragmentMainMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialTextView txtAbout, @NonNull MaterialTextView txtAttendance,
      @NonNull MaterialTextView txtControlPanel, @NonNull MaterialTextView txtDiagnostic,
      @NonNull MaterialTextView txtGeneral, @NonNull MaterialTextView txtPersonal,
      @NonNull MaterialTextView txtSettings, @NonNull MaterialTextView txtUnregister,
      @NonNull RelativeLayout viewAbout, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull RelativeLayout viewAttendance, @NonNull RelativeLayout viewCategoryPersonal,
      @NonNull RelativeLayout viewControlPanel, @NonNull RelativeLayout viewDiagnosticData,
      @NonNull RelativeLayout viewSettings, @NonNull RelativeLayout viewUnregisterDevice) {
    this.rootView = rootView;
    this.txtAbout = txtAbout;
    this.txtAttendance = txtAttendance;
    this.txtControlPanel = txtControlPanel;
    this.txtDiagnostic = txtDiagnostic;
    this.txtGeneral = txtGeneral;
    this.txtPersonal = txtPersonal;
    this.txtSettings = txtSettings;
    this.txtUnregister = txtUnregister;
    this.viewAbout = viewAbout;
    this.viewAppBar = viewAppBar;
    this.viewAttendance = viewAttendance;
    this.viewCategoryPersonal = viewCategoryPersonal;
    this.viewControlPanel = viewControlPanel;
    this.viewDiagnosticData = viewDiagnosticData;
    this.viewSettings = viewSettings;
    this.viewUnregisterDevice = viewUnregisterDevice;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent there is no attach, and the root receives no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root stays the layout's own root view. When attachToParent
    // is true the view is added by hand afterwards, and parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out of this block, leaving id set to the resource that was not
    // found; the success path returns from inside it.
    missingId: {
      // The checks run in this order. For example, if both txtAbout and viewSettings are absent,
      // the exception names txtAbout, since its check breaks first.
      id = R.id.txtAbout;
      MaterialTextView txtAbout = (MaterialTextView) a_2.a(rootView, id);
      if (txtAbout == null) {
        break missingId;
      }

      id = R.id.txtAttendance;
      MaterialTextView txtAttendance = (MaterialTextView) a_2.a(rootView, id);
      if (txtAttendance == null) {
        break missingId;
      }

      id = R.id.txtControlPanel;
      MaterialTextView txtControlPanel = (MaterialTextView) a_2.a(rootView, id);
      if (txtControlPanel == null) {
        break missingId;
      }

      id = R.id.txtDiagnostic;
      MaterialTextView txtDiagnostic = (MaterialTextView) a_2.a(rootView, id);
      if (txtDiagnostic == null) {
        break missingId;
      }

      id = R.id.txtGeneral;
      MaterialTextView txtGeneral = (MaterialTextView) a_2.a(rootView, id);
      if (txtGeneral == null) {
        break missingId;
      }

      id = R.id.txtPersonal;
      MaterialTextView txtPersonal = (MaterialTextView) a_2.a(rootView, id);
      if (txtPersonal == null) {
        break missingId;
      }

      id = R.id.txtSettings;
      MaterialTextView txtSettings = (MaterialTextView) a_2.a(rootView, id);
      if (txtSettings == null) {
        break missingId;
      }

      id = R.id.txtUnregister;
      MaterialTextView txtUnregister = (MaterialTextView) a_2.a(rootView, id);
      if (txtUnregister == null) {
        break missingId;
      }

      id = R.id.viewAbout;
      RelativeLayout viewAbout = (RelativeLayout) a_2.a(rootView, id);
      if (viewAbout == null) {
        break missingId;
      }

      id = R.id.viewAppBar;
      // Kept as a plain View, since only its presence is checked before it is passed to
      // AppBarLayoutBinding.bind.
      View viewAppBar = a_2.a(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Called partway through the checks. If this nested bind throws, that exception propagates
      // and the later lookups do not run.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.viewAttendance;
      RelativeLayout viewAttendance = (RelativeLayout) a_2.a(rootView, id);
      if (viewAttendance == null) {
        break missingId;
      }

      id = R.id.viewCategoryPersonal;
      RelativeLayout viewCategoryPersonal = (RelativeLayout) a_2.a(rootView, id);
      if (viewCategoryPersonal == null) {
        break missingId;
      }

      id = R.id.viewControlPanel;
      RelativeLayout viewControlPanel = (RelativeLayout) a_2.a(rootView, id);
      if (viewControlPanel == null) {
        break missingId;
      }

      id = R.id.viewDiagnosticData;
      RelativeLayout viewDiagnosticData = (RelativeLayout) a_2.a(rootView, id);
      if (viewDiagnosticData == null) {
        break missingId;
      }

      id = R.id.viewSettings;
      RelativeLayout viewSettings = (RelativeLayout) a_2.a(rootView, id);
      if (viewSettings == null) {
        break missingId;
      }

      id = R.id.viewUnregisterDevice;
      RelativeLayout viewUnregisterDevice = (RelativeLayout) a_2.a(rootView, id);
      if (viewUnregisterDevice == null) {
        break missingId;
      }

      // Runs only after all sixteen checks succeed. The root cast throws ClassCastException if the
      // view passed to bind is not a RelativeLayout.
      return new FragmentMainMenuBinding((RelativeLayout) rootView, txtAbout, txtAttendance,
          txtControlPanel, txtDiagnostic, txtGeneral, txtPersonal, txtSettings, txtUnregister,
          viewAbout, binding_viewAppBar, viewAttendance, viewCategoryPersonal, viewControlPanel,
          viewDiagnosticData, viewSettings, viewUnregisterDevice);
    }
    // Resolves the failing ID to its resource name for the message. This runs only when some check
    // broke out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

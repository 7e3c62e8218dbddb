/*
 * Gives typed access to the children of the fragment_capture_complete_dialog layout, whose root is
 * a CoordinatorLayout. It holds eleven direct views and two nested binding objects for the app bar
 * and progress sections. bind checks the children in declaration order. For the two nested
 * sections, the found view is passed to that section's own bind method and the returned binding is
 * stored. Any missing ID ends in a single exception naming that ID, raised before the constructor
 * runs.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;
import com.pelnenor.ncheckcloud.R;

import s0.a_2;

public final class FragmentCaptureCompleteDialogBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final MaterialButton btnRecapture;

  @NonNull
  public final MaterialButton btnUseThisImage;

  @NonNull
  public final ImageView imgCaptured;

  @NonNull
  public final MaterialTextView txtSuccessDesc;

  @NonNull
  public final MaterialTextView txtSuccessTitle;

  @NonNull
  public final LinearLayout viewActionAfterUpload;

  @NonNull
  public final LinearLayout viewActionBeforeUpload;

  @NonNull
  public final LinearLayout viewActions;

  /**
   * Holds a binding object rather than a view, so the app bar's own widgets are reached through
   * this field's members.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final LinearLayout viewCompletionSuccessNote;

  @NonNull
  public final LinearLayout viewDetails;

  /**
   * Like viewAppBar, this is the binding built from the viewProgress view, not the view itself.
   */
  @NonNull
  public final LayoutProgressBinding viewProgress;

  private FragmentCaptureCompleteDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnContinue, @NonNull MaterialButton btnRecapture,
      @NonNull MaterialButton btnUseThisImage, @NonNull ImageView imgCaptured,
      @NonNull MaterialTextView txtSuccessDesc, @NonNull MaterialTextView txtSuccessTitle,
      @NonNull LinearLayout viewActionAfterUpload, @NonNull LinearLayout viewActionBeforeUpload,
      @NonNull LinearLayout viewActions, @NonNull AppBarLayoutBinding viewAppBar,
      @NonNull LinearLayout viewCompletionSuccessNote, @NonNull LinearLayout viewDetails,
      @NonNull LayoutProgressBinding viewProgress) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnRecapture = btnRecapture;
    this.btnUseThisImage = btnUseThisImage;
    this.imgCaptured = imgCaptured;
    this.txtSuccessDesc = txtSuccessDesc;
    this.txtSuccessTitle = txtSuccessTitle;
    this.viewActionAfterUpload = viewActionAfterUpload;
    this.viewActionBeforeUpload = viewActionBeforeUpload;
    this.viewActions = viewActions;
    this.viewAppBar = viewAppBar;
    this.viewCompletionSuccessNote = viewCompletionSuccessNote;
    this.viewDetails = viewDetails;
    this.viewProgress = viewProgress;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaptureCompleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCaptureCompleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root refers to the layout's root; the optional attach
    // follows by hand, and parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_capture_complete_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCaptureCompleteDialogBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a break in any null check skips the return and falls through to the
    // exception, with id still holding the failed lookup.
    missingId: {
      id = R.id.btnContinue;
      MaterialButton btnContinue = (MaterialButton) a_2.a(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btnRecapture;
      MaterialButton btnRecapture = (MaterialButton) a_2.a(rootView, id);
      if (btnRecapture == null) {
        break missingId;
      }

      id = R.id.btnUseThisImage;
      MaterialButton btnUseThisImage = (MaterialButton) a_2.a(rootView, id);
      if (btnUseThisImage == null) {
        break missingId;
      }

      id = R.id.imgCaptured;
      ImageView imgCaptured = (ImageView) a_2.a(rootView, id);
      if (imgCaptured == null) {
        break missingId;
      }

      id = R.id.txtSuccessDesc;
      MaterialTextView txtSuccessDesc = (MaterialTextView) a_2.a(rootView, id);
      if (txtSuccessDesc == null) {
        break missingId;
      }

      id = R.id.txtSuccessTitle;
      MaterialTextView txtSuccessTitle = (MaterialTextView) a_2.a(rootView, id);
      if (txtSuccessTitle == null) {
        break missingId;
      }

      id = R.id.viewActionAfterUpload;
      LinearLayout viewActionAfterUpload = (LinearLayout) a_2.a(rootView, id);
      if (viewActionAfterUpload == null) {
        break missingId;
      }

      id = R.id.viewActionBeforeUpload;
      LinearLayout viewActionBeforeUpload = (LinearLayout) a_2.a(rootView, id);
      if (viewActionBeforeUpload == null) {
        break missingId;
      }

      id = R.id.viewActions;
      LinearLayout viewActions = (LinearLayout) a_2.a(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.viewAppBar;
      // Not cast to a concrete widget class, because only the non-null check matters here before
      // the view is handed to AppBarLayoutBinding.bind.
      View viewAppBar = a_2.a(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // Runs before the later lookups. If this nested bind throws, its exception leaves this
      // method directly, and the missing-ID message below is not built.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.viewCompletionSuccessNote;
      LinearLayout viewCompletionSuccessNote = (LinearLayout) a_2.a(rootView, id);
      if (viewCompletionSuccessNote == null) {
        break missingId;
      }

      id = R.id.viewDetails;
      LinearLayout viewDetails = (LinearLayout) a_2.a(rootView, id);
      if (viewDetails == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      // Like viewAppBar, kept as a plain View until its null check passes.
      View viewProgress = a_2.a(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // The last step before construction. A failure in this nested bind propagates unchanged, as
      // with the app bar binding.
      LayoutProgressBinding binding_viewProgress = LayoutProgressBinding.bind(viewProgress);

      // Reached only when all thirteen checks pass. A root that is not a CoordinatorLayout throws
      // ClassCastException at this cast.
      return new FragmentCaptureCompleteDialogBinding((CoordinatorLayout) rootView, btnContinue,
          btnRecapture, btnUseThisImage, imgCaptured, txtSuccessDesc, txtSuccessTitle,
          viewActionAfterUpload, viewActionBeforeUpload, viewActions, binding_viewAppBar,
          viewCompletionSuccessNote, viewDetails, binding_viewProgress);
    }
    // Builds the message from the resource name of the first ID whose lookup returned null. For
    // example, if only viewDetails is absent, every earlier check passes and the message names
    // viewDetails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

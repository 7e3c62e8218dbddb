/*
 * Wraps the inflated capture-complete dialog layout in an object whose public final fields point
 * straight at its buttons, image, texts and containers, plus two nested bindings, so callers skip
 * repeated id lookups. Both inflate overloads lead into bind, which resolves every child once and
 * hands the results to the private constructor. bind is the only place an instance is created. A
 * binding holds nothing beyond these references, all fixed at construction.
 */
package com.pelnenor.uiutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.commonutils.databinding.LayoutProgressBinding;
import com.pelnenor.uiutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentCaptureCompleteDialogBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the given root to LinearLayout, so a
   * layout with a different root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddMore;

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
   * A nested binding for the included app bar, built by AppBarLayoutBinding.bind from the child
   * with id view_app_bar rather than stored as a plain view.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @NonNull
  public final LinearLayout viewCompletionSuccessNote;

  @NonNull
  public final LinearLayout viewDetails;

  /**
   * Follows the same pattern as viewAppBar, for the child with id view_progress.
   */
  @NonNull
  public final LayoutProgressBinding viewProgress;

  /**
   * Private so that instances come only from bind, after each argument has been checked for null.
   */
  private FragmentCaptureCompleteDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddMore, @NonNull MaterialButton btnContinue,
      @NonNull MaterialButton btnRecapture, @NonNull MaterialButton btnUseThisImage,
      @NonNull ImageView imgCaptured, @NonNull MaterialTextView txtSuccessDesc,
      @NonNull MaterialTextView txtSuccessTitle, @NonNull LinearLayout viewActionAfterUpload,
      @NonNull LinearLayout viewActionBeforeUpload, @NonNull LinearLayout viewActions,
      @NonNull AppBarLayoutBinding viewAppBar, @NonNull LinearLayout viewCompletionSuccessNote,
      @NonNull LinearLayout viewDetails, @NonNull LayoutProgressBinding viewProgress) {
    this.rootView = rootView;
    this.btnAddMore = btnAddMore;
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaptureCompleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container; use the
    // three-argument form when the result goes into a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCaptureCompleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params suited to
    // parent without adding the view yet. The add happens below, and only when requested.
    View root = inflater.inflate(R.layout.fragment_capture_complete_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCaptureCompleteDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The labeled block works as a forward jump. Each failed lookup breaks out with id still
    // holding the missing view's id, and only a complete set reaches the return inside.
    missingId: {
      id = R.id.btn_add_more;
      MaterialButton btnAddMore = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMore == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_recapture;
      MaterialButton btnRecapture = ViewBindings.findChildViewById(rootView, id);
      if (btnRecapture == null) {
        break missingId;
      }

      id = R.id.btn_use_this_image;
      MaterialButton btnUseThisImage = ViewBindings.findChildViewById(rootView, id);
      if (btnUseThisImage == null) {
        break missingId;
      }

      id = R.id.img_captured;
      ImageView imgCaptured = ViewBindings.findChildViewById(rootView, id);
      if (imgCaptured == null) {
        break missingId;
      }

      id = R.id.txt_success_desc;
      MaterialTextView txtSuccessDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtSuccessDesc == null) {
        break missingId;
      }

      id = R.id.txt_success_title;
      MaterialTextView txtSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSuccessTitle == null) {
        break missingId;
      }

      id = R.id.view_action_after_upload;
      LinearLayout viewActionAfterUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewActionAfterUpload == null) {
        break missingId;
      }

      id = R.id.view_action_before_upload;
      LinearLayout viewActionBeforeUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewActionBeforeUpload == null) {
        break missingId;
      }

      id = R.id.view_actions;
      LinearLayout viewActions = ViewBindings.findChildViewById(rootView, id);
      if (viewActions == null) {
        break missingId;
      }

      id = R.id.view_app_bar;
      // Typed as View because the included layout's root is wrapped in its own binding on the next
      // line instead of being stored directly.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      id = R.id.view_completion_success_note;
      LinearLayout viewCompletionSuccessNote = ViewBindings.findChildViewById(rootView, id);
      if (viewCompletionSuccessNote == null) {
        break missingId;
      }

      id = R.id.view_details;
      LinearLayout viewDetails = ViewBindings.findChildViewById(rootView, id);
      if (viewDetails == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      LayoutProgressBinding binding_viewProgress = LayoutProgressBinding.bind(viewProgress);

      // The cast requires rootView to be this layout's LinearLayout root. The nested bindings are
      // passed in place of the raw included views.
      return new FragmentCaptureCompleteDialogBinding((LinearLayout) rootView, btnAddMore,
          btnContinue, btnRecapture, btnUseThisImage, imgCaptured, txtSuccessDesc, txtSuccessTitle,
          viewActionAfterUpload, viewActionBeforeUpload, viewActions, binding_viewAppBar,
          viewCompletionSuccessNote, viewDetails, binding_viewProgress);
    }
    // Example: if btn_add_more is found but btn_continue is not, the break leaves id as
    // R.id.btn_continue, and the message ends with its full resource name in the
    // package:id/btn_continue form. Lookups after the missing one never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

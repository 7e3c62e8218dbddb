/*
 * Turns the fragment_operator_control layout into a holder of typed view fields. inflate builds
 * the view tree from that layout and passes its root to bind, which finds each child by id, casts
 * it to the expected widget class and hands everything to the private constructor. Required views
 * are checked one after another, and the first missing one stops the lookup with a
 * NullPointerException naming its id. A second group is looked up without a check and may be null.
 * The app bar child is wrapped in its own AppBarLayoutBinding, and the root itself also fills
 * viewRoot.
 */
package com.pelnenor.recentevents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.databinding.AppBarLayoutBinding;
import com.pelnenor.recentevents.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentOperatorControlBinding {
  /**
   * Root of the bound tree, cast in bind to RelativeLayout; getRoot returns it, and viewRoot
   * refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as a plain View, so bind assigns whatever widget carries btn_cancel without a cast;
   * btnRecord and containerRecyclerView are bound the same way.
   */
  @NonNull
  public final View btnCancel;

  @NonNull
  public final ImageView btnClean;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final RelativeLayout btnLayout;

  @NonNull
  public final View btnRecord;

  @NonNull
  public final View containerRecyclerView;

  @NonNull
  public final ImageView ibSelectedPersonInfo;

  @NonNull
  public final ImageView imgBlacklistStatus;

  @NonNull
  public final ImageView imgCapturedImage;

  @NonNull
  public final ImageView imgMatchingImage;

  @NonNull
  public final FrameLayout layoutAutoComplete;

  @Nullable
  public final LinearLayout layoutUserDetails;

  @Nullable
  public final CircularProgressIndicator progress;

  @NonNull
  public final LinearLayout progressIdentifying;

  @NonNull
  public final RecyclerView recycleViewCloseMatch;

  @NonNull
  public final AutoCompleteTextView spnEventType;

  @NonNull
  public final TextView txtEmpCode;

  @NonNull
  public final AutoCompleteTextView txtEmployeeCode;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtFirstName;

  @NonNull
  public final TextView txtLastName;

  @NonNull
  public final MaterialTextView txtMatchingImages;

  @Nullable
  public final TextView txtProgressStatus;

  @NonNull
  public final TextView txtScore;

  @Nullable
  public final LinearLayout viewActionButtons;

  /**
   * Holds a nested binding that AppBarLayoutBinding.bind builds from the view_app_bar child, not
   * the child view itself, so the app bar's inner views are reached through this object.
   */
  @NonNull
  public final AppBarLayoutBinding viewAppBar;

  @Nullable
  public final LinearLayout viewEmpSearch;

  @NonNull
  public final TextInputLayout viewEventType;

  @Nullable
  public final LinearLayout viewFaces;

  @Nullable
  public final RelativeLayout viewInfo;

  @Nullable
  public final LinearLayout viewMatchFace;

  /**
   * Not looked up by id: bind sets it to the root view passed in, so it is the same object as
   * rootView.
   */
  @NonNull
  public final RelativeLayout viewRoot;

  @NonNull
  public final RelativeLayout viewSettings;

  @Nullable
  public final LinearLayout viewUser;

  /**
   * Private, so instances come only from bind, which calls it once every required view has been
   * found; the arguments arrive in the same order as the fields.
   */
  private FragmentOperatorControlBinding(@NonNull RelativeLayout rootView, @NonNull View btnCancel,
      @NonNull ImageView btnClean, @NonNull ImageButton btnDelete,
      @NonNull RelativeLayout btnLayout, @NonNull View btnRecord,
      @NonNull View containerRecyclerView, @NonNull ImageView ibSelectedPersonInfo,
      @NonNull ImageView imgBlacklistStatus, @NonNull ImageView imgCapturedImage,
      @NonNull ImageView imgMatchingImage, @NonNull FrameLayout layoutAutoComplete,
      @Nullable LinearLayout layoutUserDetails, @Nullable CircularProgressIndicator progress,
      @NonNull LinearLayout progressIdentifying, @NonNull RecyclerView recycleViewCloseMatch,
      @NonNull AutoCompleteTextView spnEventType, @NonNull TextView txtEmpCode,
      @NonNull AutoCompleteTextView txtEmployeeCode, @NonNull TextView txtError,
      @NonNull TextView txtFirstName, @NonNull TextView txtLastName,
      @NonNull MaterialTextView txtMatchingImages, @Nullable TextView txtProgressStatus,
      @NonNull TextView txtScore, @Nullable LinearLayout viewActionButtons,
      @NonNull AppBarLayoutBinding viewAppBar, @Nullable LinearLayout viewEmpSearch,
      @NonNull TextInputLayout viewEventType, @Nullable LinearLayout viewFaces,
      @Nullable RelativeLayout viewInfo, @Nullable LinearLayout viewMatchFace,
      @NonNull RelativeLayout viewRoot, @NonNull RelativeLayout viewSettings,
      @Nullable LinearLayout viewUser) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClean = btnClean;
    this.btnDelete = btnDelete;
    this.btnLayout = btnLayout;
    this.btnRecord = btnRecord;
    this.containerRecyclerView = containerRecyclerView;
    this.ibSelectedPersonInfo = ibSelectedPersonInfo;
    this.imgBlacklistStatus = imgBlacklistStatus;
    this.imgCapturedImage = imgCapturedImage;
    this.imgMatchingImage = imgMatchingImage;
    this.layoutAutoComplete = layoutAutoComplete;
    this.layoutUserDetails = layoutUserDetails;
    this.progress = progress;
    this.progressIdentifying = progressIdentifying;
    this.recycleViewCloseMatch = recycleViewCloseMatch;
    this.spnEventType = spnEventType;
    this.txtEmpCode = txtEmpCode;
    this.txtEmployeeCode = txtEmployeeCode;
    this.txtError = txtError;
    this.txtFirstName = txtFirstName;
    this.txtLastName = txtLastName;
    this.txtMatchingImages = txtMatchingImages;
    this.txtProgressStatus = txtProgressStatus;
    this.txtScore = txtScore;
    this.viewActionButtons = viewActionButtons;
    this.viewAppBar = viewAppBar;
    this.viewEmpSearch = viewEmpSearch;
    this.viewEventType = viewEventType;
    this.viewFaces = viewFaces;
    this.viewInfo = viewInfo;
    this.viewMatchFace = viewMatchFace;
    this.viewRoot = viewRoot;
    this.viewSettings = viewSettings;
    this.viewUser = viewUser;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOperatorControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes are dropped until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperatorControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a given parent only supplies the root's layout params,
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_operator_control, parent, false);
    // Passing true needs a non-null parent, because addView is called on it directly; with a null
    // parent this line throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a freshly inflated tree goes through the same
    // required-view checks as a view passed straight to bind.
    return bind(root);
  }

  @NonNull
  public static FragmentOperatorControlBinding bind(@NonNull View rootView) {
    // Views without a null check are optional in some layout variants.
    int id;
    // Each required lookup stores its id in id before searching, and a miss breaks out of this
    // labelled block to the throw below, skipping the remaining lookups and the constructor. A
    // successful pass returns from inside the block, so the code after it runs only on a miss.
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // rather than throwing when no view has the id.
      View btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_clean;
      // The cast trusts the layout: a view with this id but a different class raises
      // ClassCastException here, not the missing-view error.
      ImageView btnClean = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClean == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_layout;
      RelativeLayout btnLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btn_record;
      View btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.container_recycler_view;
      View containerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (containerRecyclerView == null) {
        break missingId;
      }

      id = R.id.ib_selected_person_info;
      ImageView ibSelectedPersonInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ibSelectedPersonInfo == null) {
        break missingId;
      }

      id = R.id.img_blacklist_status;
      ImageView imgBlacklistStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBlacklistStatus == null) {
        break missingId;
      }

      id = R.id.img_captured_image;
      ImageView imgCapturedImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCapturedImage == null) {
        break missingId;
      }

      id = R.id.img_matching_image;
      ImageView imgMatchingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgMatchingImage == null) {
        break missingId;
      }

      id = R.id.layout_auto_complete;
      FrameLayout layoutAutoComplete = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAutoComplete == null) {
        break missingId;
      }

      // Optional lookup: id is not updated, so if a later required view is missing, the error
      // still names that required view and never this one.
      LinearLayout layoutUserDetails = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.layout_user_details);

      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView,
          R.id.progress);

      id = R.id.progress_identifying;
      LinearLayout progressIdentifying = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressIdentifying == null) {
        break missingId;
      }

      id = R.id.recycle_view_close_match;
      RecyclerView recycleViewCloseMatch = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycleViewCloseMatch == null) {
        break missingId;
      }

      id = R.id.spn_event_type;
      // In this layout spn_event_type is cast to AutoCompleteTextView, while
      // FragmentRecentEventsBinding casts its view of the same id name to Spinner, so the two
      // bindings cannot be used interchangeably for this view.
      AutoCompleteTextView spnEventType = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (spnEventType == null) {
        break missingId;
      }

      id = R.id.txt_emp_code;
      TextView txtEmpCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEmpCode == null) {
        break missingId;
      }

      id = R.id.txt_employee_code;
      AutoCompleteTextView txtEmployeeCode = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtEmployeeCode == null) {
        break missingId;
      }

      id = R.id.txt_error;
      TextView txtError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txt_first_name;
      TextView txtFirstName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFirstName == null) {
        break missingId;
      }

      id = R.id.txt_last_name;
      TextView txtLastName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLastName == null) {
        break missingId;
      }

      id = R.id.txt_matching_images;
      MaterialTextView txtMatchingImages = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtMatchingImages == null) {
        break missingId;
      }

      TextView txtProgressStatus = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.txt_progress_status);

      id = R.id.txt_score;
      TextView txtScore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      LinearLayout viewActionButtons = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.view_action_buttons);

      id = R.id.view_app_bar;
      // Looked up as a plain View and checked like the other required views before being wrapped
      // in the next step; a miss is reported as view_app_bar.
      View viewAppBar = ViewBindings.findChildViewById(rootView, id);
      if (viewAppBar == null) {
        break missingId;
      }
      // The wrapped result, not the raw viewAppBar view, is what goes to the constructor.
      AppBarLayoutBinding binding_viewAppBar = AppBarLayoutBinding.bind(viewAppBar);

      LinearLayout viewEmpSearch = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.view_emp_search);

      id = R.id.view_event_type;
      TextInputLayout viewEventType = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewEventType == null) {
        break missingId;
      }

      LinearLayout viewFaces = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.view_faces);

      RelativeLayout viewInfo = (RelativeLayout) ViewBindings.findChildViewById(rootView,
          R.id.view_info);

      LinearLayout viewMatchFace = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.view_match_face);

      // The root itself fills viewRoot, with no lookup and no null check; this cast and the one in
      // the return both require the root to be a RelativeLayout.
      RelativeLayout viewRoot = (RelativeLayout) rootView;

      id = R.id.view_settings;
      RelativeLayout viewSettings = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewSettings == null) {
        break missingId;
      }

      LinearLayout viewUser = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.view_user);

      // Reached only when every required lookup found a view; the optional arguments may still be
      // null here.
      return new FragmentOperatorControlBinding((RelativeLayout) rootView, btnCancel, btnClean,
          btnDelete, btnLayout, btnRecord, containerRecyclerView, ibSelectedPersonInfo,
          imgBlacklistStatus, imgCapturedImage, imgMatchingImage, layoutAutoComplete,
          layoutUserDetails, progress, progressIdentifying, recycleViewCloseMatch, spnEventType,
          txtEmpCode, txtEmployeeCode, txtError, txtFirstName, txtLastName, txtMatchingImages,
          txtProgressStatus, txtScore, viewActionButtons, binding_viewAppBar, viewEmpSearch,
          viewEventType, viewFaces, viewInfo, viewMatchFace, viewRoot, viewSettings, viewUser);
    }
    // id still holds the last required id tried, which is the one that failed. getResourceName
    // turns it into text of the form package:id/entry, for example ending in id/btn_clean when
    // btn_cancel was found but btn_clean was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the content_multiface_session layout, a RelativeLayout root with six required children: a
 * FaceDetectView, a circular progress indicator, a TabLayout, a status TextView, a RelativeLayout
 * under the id view_loading and a ViewPager2. inflate builds the tree and calls bind. bind checks
 * the six ids in that order and stops at the first one missing. ActivityMultifaceSessionBinding
 * reaches this class through its included content, so a missing view here also fails that outer
 * bind.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.pelnenor.ncheckcloud.R;
import com.pelnenor.ncheckcloud.ui.util.FaceDetectView;

import androidx.viewbinding.ViewBindings;

public final class ContentMultifaceSessionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * FaceDetectView comes from the app's ui.util package, and the layout must declare this exact
   * class under captured_image for the cast to succeed.
   */
  @NonNull
  public final FaceDetectView capturedImage;

  /**
   * A Material CircularProgressIndicator, so it must be cast to that type rather than to the
   * platform ProgressBar.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TabLayout tlPerson;

  @NonNull
  public final TextView txtProgressStatus;

  /**
   * This is a plain RelativeLayout here, unlike ContentMainBinding, where view_loading is wrapped
   * in a nested progress binding. The same id name maps to different types in different layouts.
   */
  @NonNull
  public final RelativeLayout viewLoading;

  /**
   * A ViewPager2 reached by the id vp_person. The tab layout and this pager are separate fields,
   * and nothing here links them.
   */
  @NonNull
  public final ViewPager2 vpPerson;

  private ContentMultifaceSessionBinding(@NonNull RelativeLayout rootView,
      @NonNull FaceDetectView capturedImage, @NonNull CircularProgressIndicator progress,
      @NonNull TabLayout tlPerson, @NonNull TextView txtProgressStatus,
      @NonNull RelativeLayout viewLoading, @NonNull ViewPager2 vpPerson) {
    this.rootView = rootView;
    this.capturedImage = capturedImage;
    this.progress = progress;
    this.tlPerson = tlPerson;
    this.txtProgressStatus = txtProgressStatus;
    this.viewLoading = viewLoading;
    this.vpPerson = vpPerson;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMultifaceSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMultifaceSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When this layout is used through ActivityMultifaceSessionBinding, that class calls bind on
    // the included view, and this inflate is not used.
    View root = inflater.inflate(R.layout.content_multiface_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMultifaceSessionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      // The first lookup is the custom view. If captured_image is absent, no later lookup runs.
      id = R.id.captured_image;
      FaceDetectView capturedImage = (FaceDetectView) ViewBindings.findChildViewById(rootView, id);
      if (capturedImage == null) {
        break missingId;
      }

      // R.id.progress is also used by activity_test for a ProgressBar. The lookup is scoped to
      // this root, so only this layout's view is found and cast.
      id = R.id.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tl_person;
      TabLayout tlPerson = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlPerson == null) {
        break missingId;
      }

      id = R.id.txt_progress_status;
      TextView txtProgressStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtProgressStatus == null) {
        break missingId;
      }

      id = R.id.view_loading;
      // This view is cast to RelativeLayout. A different container type under view_loading in this
      // layout throws ClassCastException instead of reaching the missing-id path.
      RelativeLayout viewLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      id = R.id.vp_person;
      ViewPager2 vpPerson = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (vpPerson == null) {
        break missingId;
      }

      // The root cast is the last step. A layout with the right children but a non-RelativeLayout
      // root throws ClassCastException here, not the missing-view error.
      return new ContentMultifaceSessionBinding((RelativeLayout) rootView, capturedImage, progress,
          tlPerson, txtProgressStatus, viewLoading, vpPerson);
    }
    // Reached only through a break. The resource name of the failing id, for example one ending in
    // tl_person, becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

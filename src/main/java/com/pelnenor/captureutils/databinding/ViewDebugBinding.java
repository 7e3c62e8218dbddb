/*
 * Binds the view_debug layout: inflate builds it from that resource, and bind collects ten
 * descendant TextViews by id so callers can write text into each. Any view absent from the tree
 * makes bind throw a NullPointerException naming the first missing id in lookup order. The root
 * must be a LinearLayout.
 */
package com.pelnenor.captureutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnenor.captureutils.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds only TextView fields, so any TextView subclass declared in the layout under these ids
 * passes the casts in bind.
 */
public final class ViewDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtDetectionSummary;

  @NonNull
  public final TextView txtExtractionStatus;

  @NonNull
  public final TextView txtExtractionSummary;

  @NonNull
  public final TextView txtFaceConfidence;

  @NonNull
  public final TextView txtFastDetection;

  @NonNull
  public final TextView txtFrameSize;

  @NonNull
  public final TextView txtIod;

  @NonNull
  public final TextView txtLastExtractionSummary;

  @NonNull
  public final TextView txtQuality;

  @NonNull
  public final TextView txtTemplateSize;

  /**
   * Private; bind is the only caller and has already ensured every argument is non-null.
   */
  private ViewDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView txtDetectionSummary,
      @NonNull TextView txtExtractionStatus, @NonNull TextView txtExtractionSummary,
      @NonNull TextView txtFaceConfidence, @NonNull TextView txtFastDetection,
      @NonNull TextView txtFrameSize, @NonNull TextView txtIod,
      @NonNull TextView txtLastExtractionSummary, @NonNull TextView txtQuality,
      @NonNull TextView txtTemplateSize) {
    this.rootView = rootView;
    this.txtDetectionSummary = txtDetectionSummary;
    this.txtExtractionStatus = txtExtractionStatus;
    this.txtExtractionSummary = txtExtractionSummary;
    this.txtFaceConfidence = txtFaceConfidence;
    this.txtFastDetection = txtFastDetection;
    this.txtFrameSize = txtFrameSize;
    this.txtIod = txtIod;
    this.txtLastExtractionSummary = txtLastExtractionSummary;
    this.txtQuality = txtQuality;
    this.txtTemplateSize = txtTemplateSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens explicitly below.
    View root = inflater.inflate(R.layout.view_debug, parent, false);
    // A null parent with attachToParent true throws NullPointerException here. The root is
    // attached before bind runs, so it remains in the parent if bind then fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDebugBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the return; id then names the missing
    // view, e.g. R.id.txt_iod when the first six lookups succeed and that one fails.
    missingId: {
      id = R.id.txt_detection_summary;
      TextView txtDetectionSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDetectionSummary == null) {
        break missingId;
      }

      id = R.id.txt_extraction_status;
      TextView txtExtractionStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtExtractionStatus == null) {
        break missingId;
      }

      id = R.id.txt_extraction_summary;
      TextView txtExtractionSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtExtractionSummary == null) {
        break missingId;
      }

      id = R.id.txt_face_confidence;
      TextView txtFaceConfidence = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFaceConfidence == null) {
        break missingId;
      }

      id = R.id.txt_fast_detection;
      TextView txtFastDetection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFastDetection == null) {
        break missingId;
      }

      id = R.id.txt_frame_size;
      TextView txtFrameSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFrameSize == null) {
        break missingId;
      }

      id = R.id.txt_iod;
      TextView txtIod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtIod == null) {
        break missingId;
      }

      id = R.id.txt_last_extraction_summary;
      TextView txtLastExtractionSummary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtLastExtractionSummary == null) {
        break missingId;
      }

      id = R.id.txt_quality;
      TextView txtQuality = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtQuality == null) {
        break missingId;
      }

      id = R.id.txt_template_size;
      TextView txtTemplateSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTemplateSize == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all ten lookups pass, so a root of another
      // type fails here with ClassCastException.
      return new ViewDebugBinding((LinearLayout) rootView, txtDetectionSummary, txtExtractionStatus,
          txtExtractionSummary, txtFaceConfidence, txtFastDetection, txtFrameSize, txtIod,
          txtLastExtractionSummary, txtQuality, txtTemplateSize);
    }
    // Resolves the failing id into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

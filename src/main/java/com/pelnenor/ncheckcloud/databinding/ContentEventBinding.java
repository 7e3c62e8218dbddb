/*
 * Gives typed access to ten views of the content_event layout under a RelativeLayout root,
 * including Material text-input views and a CircleImageView. bind looks up each id in a fixed
 * order and throws for the first one missing, so every public field of a returned instance is
 * non-null; inflate creates the views and defers to bind. ActivityEventBinding calls bind on its
 * included content view.
 */
package com.pelnenor.ncheckcloud.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.ncheckcloud.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ContentEventBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout eventInfo;

  @NonNull
  public final LinearLayout eventPerson;

  @NonNull
  public final CircleImageView itemPersonImage;

  @NonNull
  public final TextInputLayout layoutUrl;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar loadingDetails;

  @NonNull
  public final TextView textNoEvent;

  @NonNull
  public final TextView txtEmail;

  /**
   * Typed as TextInputEditText here, unlike the plain TextView under the same id in
   * ActivityEventPersonalBinding, so code must not assume one type across both layouts.
   */
  @NonNull
  public final TextInputEditText txtFromDate;

  @NonNull
  public final TextView txtName;

  private ContentEventBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout eventInfo,
      @NonNull LinearLayout eventPerson, @NonNull CircleImageView itemPersonImage,
      @NonNull TextInputLayout layoutUrl, @NonNull RecyclerView list,
      @NonNull ProgressBar loadingDetails, @NonNull TextView textNoEvent,
      @NonNull TextView txtEmail, @NonNull TextInputEditText txtFromDate, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.eventInfo = eventInfo;
    this.eventPerson = eventPerson;
    this.itemPersonImage = itemPersonImage;
    this.layoutUrl = layoutUrl;
    this.list = list;
    this.loadingDetails = loadingDetails;
    this.textNoEvent = textNoEvent;
    this.txtEmail = txtEmail;
    this.txtFromDate = txtFromDate;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so bind always gets the new root, then adds it to parent itself only when
   * attachToParent is true.
   */
  @NonNull
  public static ContentEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEventBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; after a break it still names the missing view for the
    // exception message.
    int id;
    missingId: {
      // Lookups follow a fixed order, so with several views missing only the first one here is
      // reported.
      id = R.id.eventInfo;
      LinearLayout eventInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventInfo == null) {
        break missingId;
      }

      id = R.id.eventPerson;
      LinearLayout eventPerson = ViewBindings.findChildViewById(rootView, id);
      if (eventPerson == null) {
        break missingId;
      }

      id = R.id.itemPersonImage;
      CircleImageView itemPersonImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonImage == null) {
        break missingId;
      }

      id = R.id.layoutUrl;
      TextInputLayout layoutUrl = ViewBindings.findChildViewById(rootView, id);
      if (layoutUrl == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_details;
      ProgressBar loadingDetails = ViewBindings.findChildViewById(rootView, id);
      if (loadingDetails == null) {
        break missingId;
      }

      id = R.id.textNoEvent;
      TextView textNoEvent = ViewBindings.findChildViewById(rootView, id);
      if (textNoEvent == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtFromDate;
      // The generic lookup takes its target type from this variable; a view of another class under
      // this id fails with ClassCastException rather than the missing-view exception.
      TextInputEditText txtFromDate = ViewBindings.findChildViewById(rootView, id);
      if (txtFromDate == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root must be a RelativeLayout or the cast
      // throws.
      return new ContentEventBinding((RelativeLayout) rootView, eventInfo, eventPerson,
          itemPersonImage, layoutUrl, list, loadingDetails, textNoEvent, txtEmail, txtFromDate,
          txtName);
    }
    // Turns the numeric id into its full resource name so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

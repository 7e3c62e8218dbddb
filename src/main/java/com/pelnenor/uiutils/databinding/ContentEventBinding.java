/*
 * Typed access to the content_event layout under a RelativeLayout root: two LinearLayouts, a
 * CircleImageView, a TextInputLayout, a TextInputEditText, a RecyclerView, a ProgressBar and three
 * TextViews. It can be inflated on its own or bound to an existing view, as ActivityEventBinding
 * does for its included content. bind checks ten ids in order and constructs the object only when
 * all are found; the first missing one ends in a NullPointerException carrying its resource name.
 */
package com.pelnenor.uiutils.databinding;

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
import com.pelnenor.uiutils.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Built only by bind, so all ten fields hold views found under the root.
 */
public final class ContentEventBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout eventInfo;

  @NonNull
  public final LinearLayout eventPerson;

  /**
   * CircleImageView comes from an external library, so the layout must declare that class under
   * item_person_image.
   */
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

  @NonNull
  public final TextInputEditText txtFromDate;

  @NonNull
  public final TextView txtName;

  private ContentEventBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout eventInfo,
      @NonNull LinearLayout eventPerson, @NonNull CircleImageView itemPersonImage,
      @NonNull TextInputLayout layoutUrl, @NonNull RecyclerView list,
      @NonNull ProgressBar loadingDetails, @NonNull TextView textNoEvent, @NonNull TextView txtEmail,
      @NonNull TextInputEditText txtFromDate, @NonNull TextView txtName) {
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

  @NonNull
  public static ContentEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false and the root added by hand so bind gets the inflated root,
    // never the parent.
    View root = inflater.inflate(R.layout.content_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEventBinding bind(@NonNull View rootView) {
    int id;
    // A break anywhere in this block skips the return and reaches the throw below with id set to
    // the failing lookup.
    missingId: {
      id = R.id.event_info;
      LinearLayout eventInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventInfo == null) {
        break missingId;
      }

      id = R.id.event_person;
      LinearLayout eventPerson = ViewBindings.findChildViewById(rootView, id);
      if (eventPerson == null) {
        break missingId;
      }

      id = R.id.item_person_image;
      CircleImageView itemPersonImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonImage == null) {
        break missingId;
      }

      id = R.id.layout_url;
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

      // The ids here mix camelCase and underscores; each field name follows its id, so textNoEvent
      // stays as is while txt_from_date becomes txtFromDate.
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

      id = R.id.txt_from_date;
      TextInputEditText txtFromDate = ViewBindings.findChildViewById(rootView, id);
      if (txtFromDate == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // Reached only after all ten views were found; the cast requires the layout root to be a
      // RelativeLayout, as the field type says.
      return new ContentEventBinding((RelativeLayout) rootView, eventInfo, eventPerson,
          itemPersonImage, layoutUrl, list, loadingDetails, textNoEvent, txtEmail, txtFromDate,
          txtName);
    }
    // getResourceName turns the numeric id into its full resource name for the message, for
    // example one ending in "id/loading_details" if that view were missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

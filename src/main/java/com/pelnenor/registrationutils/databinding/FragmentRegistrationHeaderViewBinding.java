/*
 * Binds the fragment_registration_header_view layout to typed fields: a RelativeLayout root with a
 * logo image and a header text. bind throws a NullPointerException that names the first required
 * view it cannot find.
 */
package com.pelnenor.registrationutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.registrationutils.R;

public final class FragmentRegistrationHeaderViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView txtHeader;

  private FragmentRegistrationHeaderViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgLogo, @NonNull TextView txtHeader) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.txtHeader = txtHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by addView below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_registration_header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also called by FragmentRegistrationTokenViewBinding on its view_header child, so that child
   * must be a RelativeLayout containing img_logo and txt_header.
   */
  @NonNull
  public static FragmentRegistrationHeaderViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.txt_header;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with a ClassCastException.
      return new FragmentRegistrationHeaderViewBinding((RelativeLayout) rootView, imgLogo, txtHeader);
    }
    // Maps the id of the view not found to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

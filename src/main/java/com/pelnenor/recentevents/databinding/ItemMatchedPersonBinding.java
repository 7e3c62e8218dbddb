/*
 * Binds the item_matched_person layout, whose root is a MaterialCardView, to typed fields. inflate
 * creates the tree and passes its root to bind, which finds each required child by id and stops at
 * the first missing one with a NullPointerException naming it. The card root also fills
 * layoutMatchedPerson, so every field is non-null once bind returns.
 */
package com.pelnenor.recentevents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.recentevents.R;

import androidx.viewbinding.ViewBindings;

public final class ItemMatchedPersonBinding {
  /**
   * Same object as layoutMatchedPerson; both come from casting the view passed to bind.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imgBlocked;

  @NonNull
  public final ImageView imgPerson;

  /**
   * Not looked up by id: bind assigns the root itself here.
   */
  @NonNull
  public final MaterialCardView layoutMatchedPerson;

  @NonNull
  public final LinearLayout layoutUser;

  @NonNull
  public final MaterialTextView txtCode;

  @NonNull
  public final MaterialTextView txtName;

  @NonNull
  public final TextView txtScore;

  private ItemMatchedPersonBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imgBlocked, @NonNull ImageView imgPerson,
      @NonNull MaterialCardView layoutMatchedPerson, @NonNull LinearLayout layoutUser,
      @NonNull MaterialTextView txtCode, @NonNull MaterialTextView txtName,
      @NonNull TextView txtScore) {
    this.rootView = rootView;
    this.imgBlocked = imgBlocked;
    this.imgPerson = imgPerson;
    this.layoutMatchedPerson = layoutMatchedPerson;
    this.layoutUser = layoutUser;
    this.txtCode = txtCode;
    this.txtName = txtName;
    this.txtScore = txtScore;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMatchedPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMatchedPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a given parent only shapes the root's layout params.
    // Attaching, when asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_matched_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMatchedPersonBinding bind(@NonNull View rootView) {
    int id;
    // Each required id is stored before its lookup, so a miss breaks to the code after the block
    // with that id ready for the message.
    missingId: {
      id = R.id.img_blocked;
      ImageView imgBlocked = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBlocked == null) {
        break missingId;
      }

      id = R.id.img_person;
      ImageView imgPerson = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgPerson == null) {
        break missingId;
      }

      // The root is taken directly, without a lookup or null check; a root that is not a
      // MaterialCardView fails this cast with ClassCastException.
      MaterialCardView layoutMatchedPerson = (MaterialCardView) rootView;

      id = R.id.layout_user;
      LinearLayout layoutUser = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.txt_code;
      MaterialTextView txtCode = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txt_name;
      MaterialTextView txtName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_score;
      TextView txtScore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      return new ItemMatchedPersonBinding((MaterialCardView) rootView, imgBlocked, imgPerson,
          layoutMatchedPerson, layoutUser, txtCode, txtName, txtScore);
    }
    // Example: if txt_name is missing, img_blocked, img_person, layout_user and txt_code have
    // already been found, id holds R.id.txt_name, and txt_score is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

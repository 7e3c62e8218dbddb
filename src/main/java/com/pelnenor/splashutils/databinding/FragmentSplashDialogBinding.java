package com.pelnenor.splashutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnenor.splashutils.R;

import androidx.viewbinding.ViewBindings;

/**
 * The type Fragment splash dialog binding.
 */
public final class FragmentSplashDialogBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * The Txt count down.
   */
  @NonNull
  public final TextView txtCountDown;

  /**
   * The Txt description.
   */
  @NonNull
  public final TextView txtDescription;

  /**
   * The Txt title.
   */
  @NonNull
  public final TextView txtTitle;

  /**
   * All three text views are guaranteed non-null by bind.
   */
  private FragmentSplashDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtCountDown, @NonNull TextView txtDescription,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtCountDown = txtCountDown;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate fragment splash dialog binding.
   *
   * @param inflater the inflater
   * @return the fragment splash dialog binding
   */
  @NonNull
  public static FragmentSplashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate fragment splash dialog binding.
   *
   * @param inflater the inflater
   * @param parent   the parent
   * @param attachToParent whether the inflated view is added to the parent
   * @return the fragment splash dialog binding
   */
  @NonNull
  public static FragmentSplashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_splash_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind fragment splash dialog binding.
   *
   * @param rootView the root view
   * @return the fragment splash dialog binding
   */
  @NonNull
  public static FragmentSplashDialogBinding bind(@NonNull View rootView) {
    // The last assigned id is the one reported if its lookup breaks out of the block.
    int id;
    missingId: {
      id = R.id.txt_count_down;
      TextView txtCountDown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCountDown == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout root of fragment_splash_dialog to be a LinearLayout.
      return new FragmentSplashDialogBinding((LinearLayout) rootView, txtCountDown, txtDescription,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

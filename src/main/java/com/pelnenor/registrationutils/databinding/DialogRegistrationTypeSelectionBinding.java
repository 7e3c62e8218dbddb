/*
 * Binds the dialog_registration_type_selection layout to typed fields: a LinearLayout root with a
 * title, a description text, a radio group and four radio buttons. inflate creates the view tree,
 * and bind checks each required view in a fixed order. It throws a NullPointerException naming the
 * first id that is absent.
 */
package com.pelnenor.registrationutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnenor.registrationutils.R;

public final class DialogRegistrationTypeSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radioCloud;

  @NonNull
  public final RadioButton radioOnPremises;

  @NonNull
  public final RadioButton radioStandalone;

  @NonNull
  public final RadioButton radioV4;

  /**
   * Bound separately from the four buttons; bind finds each button on its own and does not check
   * that they sit inside this group.
   */
  @NonNull
  public final RadioGroup rdoGroupRegistration;

  @NonNull
  public final TextView txtRegistrationDesc;

  @NonNull
  public final TextView txtTitle;

  private DialogRegistrationTypeSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioCloud, @NonNull RadioButton radioOnPremises,
      @NonNull RadioButton radioStandalone, @NonNull RadioButton radioV4,
      @NonNull RadioGroup rdoGroupRegistration, @NonNull TextView txtRegistrationDesc,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.radioCloud = radioCloud;
    this.radioOnPremises = radioOnPremises;
    this.radioStandalone = radioStandalone;
    this.radioV4 = radioV4;
    this.rdoGroupRegistration = rdoGroupRegistration;
    this.txtRegistrationDesc = txtRegistrationDesc;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegistrationTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegistrationTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach set to false so the inflater can derive layout params from
    // it, and the view is then added manually. attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.dialog_registration_type_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegistrationTypeSelectionBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Lookups run in this order, so when several views are absent the error names the earliest
    // one, radio_cloud before radio_on_premises and so on down to txt_title.
    missingId: {
      id = R.id.radio_cloud;
      RadioButton radioCloud = ViewBindings.findChildViewById(rootView, id);
      if (radioCloud == null) {
        break missingId;
      }

      id = R.id.radio_on_premises;
      RadioButton radioOnPremises = ViewBindings.findChildViewById(rootView, id);
      if (radioOnPremises == null) {
        break missingId;
      }

      id = R.id.radio_standalone;
      RadioButton radioStandalone = ViewBindings.findChildViewById(rootView, id);
      if (radioStandalone == null) {
        break missingId;
      }

      id = R.id.radio_v4;
      RadioButton radioV4 = ViewBindings.findChildViewById(rootView, id);
      if (radioV4 == null) {
        break missingId;
      }

      id = R.id.rdo_group_registration;
      RadioGroup rdoGroupRegistration = ViewBindings.findChildViewById(rootView, id);
      if (rdoGroupRegistration == null) {
        break missingId;
      }

      id = R.id.txt_registration_desc;
      TextView txtRegistrationDesc = ViewBindings.findChildViewById(rootView, id);
      if (txtRegistrationDesc == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException after all seven
      // children were found.
      return new DialogRegistrationTypeSelectionBinding((LinearLayout) rootView, radioCloud,
          radioOnPremises, radioStandalone, radioV4, rdoGroupRegistration, txtRegistrationDesc,
          txtTitle);
    }
    // Converts the failing id into its resource name so the message shows which layout entry is
    // missing rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * View binding for the predefined location dialog layout: inflate builds the view tree, and bind
 * looks up the clear button and the address, latitude and longitude fields by ID, failing on the
 * first one that is absent. The holder exposes those views as final fields, so callers need no
 * findViewById calls of their own.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class DialogPredefinedLocationBinding {
    private final LinearLayout rootView;

    public final Button btnClear;

    public final TextInputEditText txtAddress;

    public final TextInputEditText txtLatitude;

    public final TextInputEditText txtLongitude;

    private DialogPredefinedLocationBinding(LinearLayout rootView, Button btnClear,
            TextInputEditText txtAddress, TextInputEditText txtLatitude,
            TextInputEditText txtLongitude) {
        this.rootView = rootView;
        this.btnClear = btnClear;
        this.txtAddress = txtAddress;
        this.txtLatitude = txtLatitude;
        this.txtLongitude = txtLongitude;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPredefinedLocationBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root gets no parent layout parameters.
        return inflate(inflater, null, false);
    }

    public static DialogPredefinedLocationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the LinearLayout root so that bind can cast it;
        // when attachToParent is true the parent must be non-null.
        View root = inflater.inflate(R.layout.dialog_predefined_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogPredefinedLocationBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Lookups run in field order, and the first one that returns null breaks out with id set
        // to that view's ID, so later views are not checked.
        missingId: {
            id = R.id.btn_clear;
            Button btnClear = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }

            id = R.id.txt_address;
            TextInputEditText txtAddress = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (txtAddress == null) {
                break missingId;
            }

            id = R.id.txt_latitude;
            TextInputEditText txtLatitude = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (txtLatitude == null) {
                break missingId;
            }

            id = R.id.txt_longitude;
            TextInputEditText txtLongitude = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (txtLongitude == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the view passed to bind is not a
            // LinearLayout.
            return new DialogPredefinedLocationBinding((LinearLayout) rootView, btnClear,
                    txtAddress, txtLatitude, txtLongitude);
        }
        // getResourceName turns the numeric ID into its resource name for the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

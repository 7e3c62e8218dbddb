/*
 * Gives typed access to the dialog_fragment_pin_pad layout: a LinearLayout root with a
 * TextInputLayout and a TextInputEditText. The inflate overloads create the tree and call bind.
 * bind looks up the two views in a fixed order and stops at the first one that is missing. The
 * resulting binding keeps the root and both views in final fields for the life of the object.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class DialogFragmentPinPadBinding {
    private final LinearLayout rootView;

    public final TextInputLayout layoutEcitCode;

    public final TextInputEditText txtExitCode;

    private DialogFragmentPinPadBinding(LinearLayout rootView, TextInputLayout layoutEcitCode,
            TextInputEditText txtExitCode) {
        this.rootView = rootView;
        this.layoutEcitCode = layoutEcitCode;
        this.txtExitCode = txtExitCode;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogFragmentPinPadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogFragmentPinPadBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false here keeps the inflater from attaching the view while still taking layout params
        // from parent. The attach below happens only when attachToParent is true, and then parent
        // must not be null.
        View root = inflater.inflate(R.layout.dialog_fragment_pin_pad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogFragmentPinPadBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookups run in this order, so when both views are absent, only layout_ecit_code is
            // reported.
            id = R.id.layout_ecit_code;
            TextInputLayout layoutEcitCode = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutEcitCode == null) {
                break missingId;
            }

            // Example: layout_ecit_code is found but txt_exit_code is not. id now holds
            // R.id.txt_exit_code, the break skips the constructor, and the exception names
            // txt_exit_code.
            id = R.id.txt_exit_code;
            TextInputEditText txtExitCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (txtExitCode == null) {
                break missingId;
            }

            return new DialogFragmentPinPadBinding((LinearLayout) rootView, layoutEcitCode,
                    txtExitCode);
        }
        // getResourceName yields the package-qualified name of the id. That makes the failing view
        // easy to find in the layout resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

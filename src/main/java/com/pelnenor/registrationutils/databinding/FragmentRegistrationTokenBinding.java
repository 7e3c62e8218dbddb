/*
 * Gives typed access to the views of the fragment_registration_token layout: two buttons, a text
 * input and two text views under a RelativeLayout root. The inflate overloads inflate the layout
 * and pass the result to bind. bind resolves each child by id and either returns a fully populated
 * instance or throws. Fields are public and final and are assigned once in the constructor, so a
 * returned binding never holds a null view.
 */
package com.pelnenor.registrationutils.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.registrationutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentRegistrationTokenBinding {
    private final RelativeLayout rootView;

    public final MaterialButton btnCaptureToken;

    public final MaterialButton btnContinue;

    public final TextInputEditText txtRegistrationToken;

    public final TextView txtSupport;

    public final TextView txtTermsAndCondition;

    /**
     * Only bind calls this, after checking each argument against null.
     */
    private FragmentRegistrationTokenBinding(RelativeLayout rootView, MaterialButton btnCaptureToken, MaterialButton btnContinue, TextInputEditText txtRegistrationToken, TextView txtSupport, TextView txtTermsAndCondition) {
        this.rootView = rootView;
        this.btnCaptureToken = btnCaptureToken;
        this.btnContinue = btnContinue;
        this.txtRegistrationToken = txtRegistrationToken;
        this.txtSupport = txtSupport;
        this.txtTermsAndCondition = txtTermsAndCondition;
    }

    /**
     * Lookups run in declaration order and stop at the first one that returns null, so only the
     * first missing view is reported. For example, with btn_capture_token present and btn_continue
     * absent, id ends as R.id.btn_continue. The root must be a RelativeLayout or the cast at the
     * end fails.
     */
    public static FragmentRegistrationTokenBinding bind(View rootView) {
        int id = R.id.btn_capture_token;
        MaterialButton btnCaptureToken = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnCaptureToken != null) {
            id = R.id.btn_continue;
            MaterialButton btnContinue = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnContinue != null) {
                id = R.id.txt_registration_token;
                TextInputEditText txtRegistrationToken = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                if (txtRegistrationToken != null) {
                    id = R.id.txt_support;
                    TextView txtSupport = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (txtSupport != null) {
                        id = R.id.txt_terms_and_condition;
                        TextView txtTermsAndCondition = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (txtTermsAndCondition != null) {
                            return new FragmentRegistrationTokenBinding((RelativeLayout) rootView, btnCaptureToken, btnContinue, txtRegistrationToken, txtSupport, txtTermsAndCondition);
                        }
                    }
                }
            }
        }

        // getResourceName converts the int id kept from the failed lookup into a readable name for
        // the message.
        Resources resources = rootView.getResources();
        String missingId = resources.getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentRegistrationTokenBinding inflate(LayoutInflater inflater) {
        // With a null parent, the layout gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    public static FragmentRegistrationTokenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater use parent for layout
        // params without attaching. addView then attaches only when asked, and it would throw
        // NullPointerException if parent were null.
        View root = inflater.inflate(R.layout.fragment_registration_token, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

/*
 * Wraps the fragment_registration_url layout, whose RelativeLayout root holds a button, a text
 * input layout, a text view and a text input field, in typed final fields. Both inflate overloads
 * end in bind. bind requires each of the four ids to resolve under the root before it constructs
 * the binding. getRoot exposes the root view for a fragment to return as its view.
 */
package com.pelnenor.registrationutils.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.registrationutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentRegistrationUrlBinding {
    private final RelativeLayout rootView;

    public final MaterialButton btnContinue;

    public final TextInputLayout layoutUrl;

    public final MaterialTextView txtSearchServerUrl;

    public final TextInputEditText txtServerUrl;

    /**
     * Private; every argument has already been checked for null by bind.
     */
    private FragmentRegistrationUrlBinding(RelativeLayout rootView, MaterialButton btnContinue, TextInputLayout layoutUrl, MaterialTextView txtSearchServerUrl, TextInputEditText txtServerUrl) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.layoutUrl = layoutUrl;
        this.txtSearchServerUrl = txtSearchServerUrl;
        this.txtServerUrl = txtServerUrl;
    }

    /**
     * id tracks the lookup under way, so when one comes back null the exception names that view.
     * For example, if btn_continue and layout_url resolve but txt_search_server_url does not, id
     * is R.id.txt_search_server_url. Casting the root to RelativeLayout fails if the layout's root
     * type changes.
     */
    public static FragmentRegistrationUrlBinding bind(View rootView) {
        int id = R.id.btn_continue;
        MaterialButton btnContinue = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnContinue != null) {
            id = R.id.layout_url;
            TextInputLayout layoutUrl = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutUrl != null) {
                id = R.id.txt_search_server_url;
                MaterialTextView txtSearchServerUrl = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                if (txtSearchServerUrl != null) {
                    id = R.id.txt_server_url;
                    TextInputEditText txtServerUrl = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                    if (txtServerUrl != null) {
                        return new FragmentRegistrationUrlBinding((RelativeLayout) rootView, btnContinue, layoutUrl, txtSearchServerUrl, txtServerUrl);
                    }
                }
            }
        }

        // Only reached after a failed lookup; the numeric id is resolved to its resource name for
        // the message.
        Resources resources = rootView.getResources();
        String missingId = resources.getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentRegistrationUrlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRegistrationUrlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the returned view is the layout root bind expects.
        // attachToParent true with a null parent throws NullPointerException in addView.
        View root = inflater.inflate(R.layout.fragment_registration_url, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

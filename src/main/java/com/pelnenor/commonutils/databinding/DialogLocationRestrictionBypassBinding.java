/*
 * Binds the dialog_location_restriction_bypass layout, a LinearLayout root holding an editable
 * comment field and two text views. Both inflate overloads feed the new root to bind. bind checks
 * the three ids in turn and, if all are present, stores them in a binding whose fields never
 * change afterwards. Any missing id ends the lookups at once and throws a NullPointerException
 * that names it.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class DialogLocationRestrictionBypassBinding {
    private final LinearLayout rootView;

    /**
     * A TextInputEditText, so callers can read the typed comment from it directly through
     * getText().
     */
    public final TextInputEditText edtComment;

    public final TextView txtUserMessage;

    public final TextView txtUserTitle;

    private DialogLocationRestrictionBypassBinding(LinearLayout rootView,
            TextInputEditText edtComment, TextView txtUserMessage, TextView txtUserTitle) {
        this.rootView = rootView;
        this.edtComment = edtComment;
        this.txtUserMessage = txtUserMessage;
        this.txtUserTitle = txtUserTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogLocationRestrictionBypassBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogLocationRestrictionBypassBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The view is built without attaching so bind can run on it either way. Attachment, when
        // asked for, is done with addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_location_restriction_bypass, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogLocationRestrictionBypassBinding bind(View rootView) {
        int id;
        missingId: {
            // Each step first records the id, then looks it up, then breaks on null. This pattern
            // keeps id pointing at the view that caused the failure.
            id = R.id.edtComment;
            TextInputEditText edtComment = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (edtComment == null) {
                break missingId;
            }

            id = R.id.txtUserMessage;
            TextView txtUserMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtUserMessage == null) {
                break missingId;
            }

            // The last required view. If edtComment and txtUserMessage were found but this one was
            // not, the message names txtUserTitle.
            id = R.id.txtUserTitle;
            TextView txtUserTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtUserTitle == null) {
                break missingId;
            }

            // The root cast comes after all lookups succeed. A root that is not a LinearLayout
            // throws ClassCastException rather than the missing-view error.
            return new DialogLocationRestrictionBypassBinding((LinearLayout) rootView, edtComment,
                    txtUserMessage, txtUserTitle);
        }
        // Reached only by a break. id then holds the one missing resource id, which is converted
        // to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

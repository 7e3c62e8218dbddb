/*
 * Binds the fragment_custom_feedback layout: a RelativeLayout root holding three Buttons, a
 * LinearLayout, a ProgressBar and a WebView. The inflate overloads inflate that layout and pass
 * the root to bind, attaching it to the parent only on request. bind resolves the six ids one
 * after another and returns a binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id. The binding's fields are final, so it always
 * refers to the views of the tree it was built from.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentCustomFeedbackBinding {
    private final RelativeLayout rootView;

    /**
     * The three Buttons are declared as plain Button, so bind casts them to that class. Any Button
     * subclass in the layout also passes.
     */
    public final Button btnCancelEvent;

    public final Button btnClose;

    public final Button btnVisitorAppointment;

    /**
     * A LinearLayout container that bind requires, just like the buttons.
     */
    public final LinearLayout viewButtons;

    /**
     * A required ProgressBar, looked up and null-checked like every other field.
     */
    public final ProgressBar webProgressFeedback;

    /**
     * A required WebView, cast to WebView in bind. A view of another class under this id throws
     * ClassCastException.
     */
    public final WebView webViewFeedback;

    private FragmentCustomFeedbackBinding(RelativeLayout rootView, Button btnCancelEvent,
            Button btnClose, Button btnVisitorAppointment, LinearLayout viewButtons,
            ProgressBar webProgressFeedback, WebView webViewFeedback) {
        this.rootView = rootView;
        this.btnCancelEvent = btnCancelEvent;
        this.btnClose = btnClose;
        this.btnVisitorAppointment = btnVisitorAppointment;
        this.viewButtons = viewButtons;
        this.webProgressFeedback = webProgressFeedback;
        this.webViewFeedback = webViewFeedback;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentCustomFeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentCustomFeedbackBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent is passed so the inflater can build layout params, and false stops it from
        // attaching. The addView below attaches on request and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_custom_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCustomFeedbackBinding bind(View rootView) {
        int id;
        missingId: {
            // The six lookups run in declaration order. When several views are absent, only the
            // earliest in this order is reported.
            id = R.id.btn_cancel_event;
            Button btnCancelEvent = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnCancelEvent == null) {
                break missingId;
            }

            id = R.id.btn_close;
            Button btnClose = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_visitor_appointment;
            Button btnVisitorAppointment = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnVisitorAppointment == null) {
                break missingId;
            }

            id = R.id.view_buttons;
            LinearLayout viewButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewButtons == null) {
                break missingId;
            }

            id = R.id.web_progress_feedback;
            ProgressBar webProgressFeedback = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (webProgressFeedback == null) {
                break missingId;
            }

            // The final check. Example: the five earlier views exist and web_view_feedback does
            // not, so id is R.id.web_view_feedback when the break runs and the message names it.
            id = R.id.web_view_feedback;
            WebView webViewFeedback = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webViewFeedback == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed. The root is cast to RelativeLayout here,
            // so a root of another type throws ClassCastException only once every child has been
            // found.
            return new FragmentCustomFeedbackBinding((RelativeLayout) rootView, btnCancelEvent,
                    btnClose, btnVisitorAppointment, viewButtons, webProgressFeedback,
                    webViewFeedback);
        }
        // getResourceName turns the id left by the break into its package-qualified name for the
        // error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

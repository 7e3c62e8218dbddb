/*
 * Holds the views of the duplicate_event_time_out_toast layout: a RelativeLayout root with seven
 * MaterialTextViews and two LinearLayouts. The inflate overloads inflate that layout and pass the
 * root to bind. bind resolves all nine ids in a fixed sequence, and a binding is created only when
 * every one is found. The first absent id ends the search and is reported in a
 * NullPointerException. The fields are final, so a binding always refers to the views of the
 * single tree it was built from.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.textview.MaterialTextView;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class DuplicateEventTimeOutToastBinding {
    /**
     * Typed as RelativeLayout because bind casts the root to that class. Any other root type makes
     * bind throw ClassCastException.
     */
    private final RelativeLayout rootView;

    public final MaterialTextView textAccess;

    public final MaterialTextView textCheckin;

    public final MaterialTextView textCheckout;

    public final MaterialTextView textEventTime;

    public final MaterialTextView textName;

    /**
     * A LinearLayout found by id among the root's children. It is a separate field from the
     * RelativeLayout that getRoot() returns.
     */
    public final LinearLayout toastLayoutRoot;

    /**
     * A LinearLayout container, unlike the text fields around it, so it is cast and checked as a
     * LinearLayout in bind.
     */
    public final LinearLayout toastType;

    public final MaterialTextView txtLastEventTime;

    public final MaterialTextView txtNextEventAllowedSec;

    /**
     * Private, so instances come only from bind. That way each field has passed a null check
     * before the object exists.
     */
    private DuplicateEventTimeOutToastBinding(RelativeLayout rootView,
            MaterialTextView textAccess, MaterialTextView textCheckin,
            MaterialTextView textCheckout, MaterialTextView textEventTime,
            MaterialTextView textName, LinearLayout toastLayoutRoot, LinearLayout toastType,
            MaterialTextView txtLastEventTime, MaterialTextView txtNextEventAllowedSec) {
        this.rootView = rootView;
        this.textAccess = textAccess;
        this.textCheckin = textCheckin;
        this.textCheckout = textCheckout;
        this.textEventTime = textEventTime;
        this.textName = textName;
        this.toastLayoutRoot = toastLayoutRoot;
        this.toastType = toastType;
        this.txtLastEventTime = txtLastEventTime;
        this.txtNextEventAllowedSec = txtNextEventAllowedSec;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static DuplicateEventTimeOutToastBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DuplicateEventTimeOutToastBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater takes layout params from parent but does not attach. The following addView
        // attaches only on request, so parent may be null when attachToParent is false.
        View root = inflater.inflate(R.layout.duplicate_event_time_out_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DuplicateEventTimeOutToastBinding bind(View rootView) {
        int id;
        missingId: {
            // The nine lookups run top to bottom. With several views missing, only the earliest in
            // this order appears in the exception.
            id = R.id.text_access;
            MaterialTextView textAccess = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (textAccess == null) {
                break missingId;
            }

            id = R.id.text_checkin;
            MaterialTextView textCheckin = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (textCheckin == null) {
                break missingId;
            }

            id = R.id.text_checkout;
            MaterialTextView textCheckout = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (textCheckout == null) {
                break missingId;
            }

            id = R.id.text_event_time;
            MaterialTextView textEventTime = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (textEventTime == null) {
                break missingId;
            }

            id = R.id.text_name;
            MaterialTextView textName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }

            // This LinearLayout is resolved by id like the other children, not taken from the root
            // passed in.
            id = R.id.toast_layout_root;
            LinearLayout toastLayoutRoot = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (toastLayoutRoot == null) {
                break missingId;
            }

            id = R.id.toast_type;
            LinearLayout toastType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (toastType == null) {
                break missingId;
            }

            id = R.id.txt_last_event_time;
            MaterialTextView txtLastEventTime = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtLastEventTime == null) {
                break missingId;
            }

            // Example: the first eight views exist and this one does not. id is now
            // R.id.txt_next_event_allowed_sec, the break runs, and the message names that id.
            id = R.id.txt_next_event_allowed_sec;
            MaterialTextView txtNextEventAllowedSec = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtNextEventAllowedSec == null) {
                break missingId;
            }

            // Only reached when all nine lookups returned non-null views. The root is cast to
            // RelativeLayout here, at the very end.
            return new DuplicateEventTimeOutToastBinding((RelativeLayout) rootView, textAccess,
                    textCheckin, textCheckout, textEventTime, textName, toastLayoutRoot, toastType,
                    txtLastEventTime, txtNextEventAllowedSec);
        }
        // getResourceName maps the stored id to its package-qualified resource name for the error
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

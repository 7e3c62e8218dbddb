/*
 * Binds the fragment_about_dialog layout: a RelativeLayout root whose seventeen required children
 * are four label texts, nine value texts and four LinearLayout sections. The two inflate overloads
 * create the tree, attach it only on request, and always return through bind. bind walks the ids
 * in a fixed sequence and records each id before its lookup. If any view is absent, the labelled
 * block is left early and the exception names that id. Otherwise the private constructor copies
 * all seventeen views and the root into final fields that stay fixed for the binding's life.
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

/**
 * Instances are immutable and tied to one inflated tree. A new tree needs a new bind call.
 */
public final class FragmentAboutDialogBinding {
    private final RelativeLayout rootView;

    /**
     * The label fields are plain MaterialTextViews, separate from the txt fields that follow. Each
     * one must be present in the layout, or bind throws.
     */
    public final MaterialTextView labelGroup;

    public final MaterialTextView labelLocation;

    public final MaterialTextView labelPeripherals;

    public final MaterialTextView labelServer;

    public final MaterialTextView txtApp;

    public final MaterialTextView txtAuthCopyright;

    public final MaterialTextView txtAuthType;

    public final MaterialTextView txtGroup;

    public final MaterialTextView txtLocation;

    public final MaterialTextView txtName;

    public final MaterialTextView txtPeripherals;

    public final MaterialTextView txtServer;

    public final MaterialTextView txtVersion;

    /**
     * The four view fields are LinearLayout containers checked with the same null rule as the
     * texts. A missing container fails bind just as a missing text would.
     */
    public final LinearLayout viewAuthType;

    public final LinearLayout viewLocation;

    public final LinearLayout viewPeripherals;

    public final LinearLayout viewUserGroup;

    /**
     * Private, so bind is the only way to get an instance. bind calls this only after all
     * seventeen lookups return non-null.
     */
    private FragmentAboutDialogBinding(RelativeLayout rootView, MaterialTextView labelGroup,
            MaterialTextView labelLocation, MaterialTextView labelPeripherals,
            MaterialTextView labelServer, MaterialTextView txtApp, MaterialTextView txtAuthCopyright,
            MaterialTextView txtAuthType, MaterialTextView txtGroup, MaterialTextView txtLocation,
            MaterialTextView txtName, MaterialTextView txtPeripherals, MaterialTextView txtServer,
            MaterialTextView txtVersion, LinearLayout viewAuthType, LinearLayout viewLocation,
            LinearLayout viewPeripherals, LinearLayout viewUserGroup) {
        this.rootView = rootView;
        this.labelGroup = labelGroup;
        this.labelLocation = labelLocation;
        this.labelPeripherals = labelPeripherals;
        this.labelServer = labelServer;
        this.txtApp = txtApp;
        this.txtAuthCopyright = txtAuthCopyright;
        this.txtAuthType = txtAuthType;
        this.txtGroup = txtGroup;
        this.txtLocation = txtLocation;
        this.txtName = txtName;
        this.txtPeripherals = txtPeripherals;
        this.txtServer = txtServer;
        this.txtVersion = txtVersion;
        this.viewAuthType = viewAuthType;
        this.viewLocation = viewLocation;
        this.viewPeripherals = viewPeripherals;
        this.viewUserGroup = viewUserGroup;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static FragmentAboutDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentAboutDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from adding the view to parent, which is then used only for
        // layout params. The explicit addView below needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_about_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAboutDialogBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookups follow this order: labels, then txt fields, then view containers. With more
            // than one view absent, the exception names the first missing one in this sequence.
            id = R.id.label_group;
            MaterialTextView labelGroup = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelGroup == null) {
                break missingId;
            }

            id = R.id.label_location;
            MaterialTextView labelLocation = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelLocation == null) {
                break missingId;
            }

            id = R.id.label_peripherals;
            MaterialTextView labelPeripherals = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelPeripherals == null) {
                break missingId;
            }

            id = R.id.label_server;
            MaterialTextView labelServer = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (labelServer == null) {
                break missingId;
            }

            id = R.id.txt_app;
            MaterialTextView txtApp = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtApp == null) {
                break missingId;
            }

            id = R.id.txt_auth_copyright;
            MaterialTextView txtAuthCopyright = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtAuthCopyright == null) {
                break missingId;
            }

            // Each block follows the same steps: store the id, look it up, break on null. Because
            // the id is stored first, the shared failure path after the block can name exactly one
            // view.
            id = R.id.txt_auth_type;
            MaterialTextView txtAuthType = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtAuthType == null) {
                break missingId;
            }

            id = R.id.txt_group;
            MaterialTextView txtGroup = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtGroup == null) {
                break missingId;
            }

            id = R.id.txt_location;
            MaterialTextView txtLocation = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtLocation == null) {
                break missingId;
            }

            id = R.id.txt_name;
            MaterialTextView txtName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtName == null) {
                break missingId;
            }

            id = R.id.txt_peripherals;
            MaterialTextView txtPeripherals = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtPeripherals == null) {
                break missingId;
            }

            id = R.id.txt_server;
            MaterialTextView txtServer = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtServer == null) {
                break missingId;
            }

            id = R.id.txt_version;
            MaterialTextView txtVersion = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtVersion == null) {
                break missingId;
            }

            id = R.id.view_auth_type;
            LinearLayout viewAuthType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewAuthType == null) {
                break missingId;
            }

            id = R.id.view_location;
            LinearLayout viewLocation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewLocation == null) {
                break missingId;
            }

            id = R.id.view_peripherals;
            LinearLayout viewPeripherals = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewPeripherals == null) {
                break missingId;
            }

            // The last of the seventeen checks. Example: if only view_user_group is absent, the
            // sixteen lookups before it succeed, id holds R.id.view_user_group, and the exception
            // names it.
            id = R.id.view_user_group;
            LinearLayout viewUserGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewUserGroup == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only here, after every child is found. A root of
            // another type throws ClassCastException rather than the missing-view error.
            return new FragmentAboutDialogBinding((RelativeLayout) rootView, labelGroup,
                    labelLocation, labelPeripherals, labelServer, txtApp, txtAuthCopyright,
                    txtAuthType, txtGroup, txtLocation, txtName, txtPeripherals, txtServer,
                    txtVersion, viewAuthType, viewLocation, viewPeripherals, viewUserGroup);
        }
        // Only reached through a break. getResourceName converts the stored numeric id into its
        // package-qualified name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

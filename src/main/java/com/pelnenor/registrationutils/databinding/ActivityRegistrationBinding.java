/*
 * Binds the views of the activity_registration layout to typed final fields so callers skip
 * repeated id lookups. The inflate methods inflate that layout and pass its root to bind. bind
 * looks up each required child in a fixed order and builds an instance only when all five are
 * found. getRoot then hands back the top-level ConstraintLayout, for example for setContentView.
 */
package com.pelnenor.registrationutils.databinding;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.pelnenor.registrationutils.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityRegistrationBinding {
    private final ConstraintLayout rootView;

    public final CircularProgressIndicator progress;

    public final Toolbar registrationToolbar;

    public final TextView txtProgressStatus;

    public final FrameLayout viewHolder;

    public final RelativeLayout viewLoading;

    /**
     * Private, so bind is the only way to create an instance, and bind calls it only after every
     * lookup returned a non-null view.
     */
    private ActivityRegistrationBinding(ConstraintLayout rootView, CircularProgressIndicator progress, Toolbar registrationToolbar, TextView txtProgressStatus, FrameLayout viewHolder, RelativeLayout viewLoading) {
        this.rootView = rootView;
        this.progress = progress;
        this.registrationToolbar = registrationToolbar;
        this.txtProgressStatus = txtProgressStatus;
        this.viewHolder = viewHolder;
        this.viewLoading = viewLoading;
    }

    /**
     * Also works on a tree that was inflated elsewhere. id is reassigned before each lookup, so
     * after a failed lookup it still holds the failing id. For example, if progress is found but
     * registration_toolbar is not, the exception names registration_toolbar. A root that is not a
     * ConstraintLayout throws ClassCastException at the final cast.
     */
    public static ActivityRegistrationBinding bind(View rootView) {
        int id = R.id.progress;
        CircularProgressIndicator progress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
        if (progress != null) {
            id = R.id.registration_toolbar;
            Toolbar registrationToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (registrationToolbar != null) {
                id = R.id.txt_progress_status;
                TextView txtProgressStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (txtProgressStatus != null) {
                    id = R.id.view_holder;
                    FrameLayout viewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (viewHolder != null) {
                        id = R.id.view_loading;
                        RelativeLayout viewLoading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                        if (viewLoading != null) {
                            return new ActivityRegistrationBinding((ConstraintLayout) rootView, progress, registrationToolbar, txtProgressStatus, viewHolder, viewLoading);
                        }
                    }
                }
            }
        }

        // Reached only when some lookup returned null; getResourceName gives the id's full
        // resource name for the message.
        Resources resources = rootView.getResources();
        String missingId = resources.getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ActivityRegistrationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRegistrationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root rather than parent, and
        // bind needs that root. Attaching is done by hand, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_registration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}

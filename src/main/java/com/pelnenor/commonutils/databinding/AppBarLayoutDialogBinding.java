/*
 * Wraps the views of the app_bar_layout_dialog layout, whose root must be an AppBarLayout holding
 * a toolbar with id top_app_bar. inflate builds the tree and hands it to bind. bind fails with a
 * NullPointerException that names the missing id, or returns a binding whose final fields give
 * direct, unchanging access to the root and the toolbar.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class AppBarLayoutDialogBinding {
    private final AppBarLayout rootView;

    /**
     * Filled by casting the root itself, so appBar and getRoot() return the same object. A root
     * that is not an AppBarLayout throws ClassCastException inside bind.
     */
    public final AppBarLayout appBar;

    public final MaterialToolbar topAppBar;

    private AppBarLayoutDialogBinding(AppBarLayout rootView, AppBarLayout appBar,
            MaterialToolbar topAppBar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.topAppBar = topAppBar;
    }

    public AppBarLayout getRoot() {
        return rootView;
    }

    public static AppBarLayoutDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppBarLayoutDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the parent supply layout params. Adding the
        // view only afterwards, and only on request, means parent may be null unless
        // attachToParent is true.
        View root = inflater.inflate(R.layout.app_bar_layout_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppBarLayoutDialogBinding bind(View rootView) {
        int id;
        missingId: {
            AppBarLayout appBar = (AppBarLayout) rootView;

            id = R.id.top_app_bar;
            MaterialToolbar topAppBar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (topAppBar == null) {
                break missingId;
            }

            return new AppBarLayoutDialogBinding((AppBarLayout) rootView, appBar, topAppBar);
        }
        // Only reached through the break. getResourceName turns the numeric id into its full
        // resource name, so the message shows a readable id instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds the views of the app_bar_layout layout so callers can reach them without their own
 * lookups. Either inflate overload builds the tree and passes its root to bind. bind checks that
 * the toolbar exists and stores it, together with the root, in final fields. After that the
 * binding is read-only: callers use appBar and topAppBar, and add getRoot() to their own
 * hierarchy.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class AppBarLayoutBinding {
    private final AppBarLayout rootView;

    /**
     * This is the same AppBarLayout object as rootView. bind casts the root to fill this field; it
     * does no lookup for it.
     */
    public final AppBarLayout appBar;

    public final MaterialToolbar topAppBar;

    private AppBarLayoutBinding(AppBarLayout rootView, AppBarLayout appBar,
            MaterialToolbar topAppBar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.topAppBar = topAppBar;
    }

    public AppBarLayout getRoot() {
        return rootView;
    }

    public static AppBarLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppBarLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false means the parent is used only to build layout params and the view is not
        // attached here. Attaching happens on the next lines, so a null parent with attachToParent
        // true throws at addView.
        View root = inflater.inflate(R.layout.app_bar_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppBarLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            AppBarLayout appBar = (AppBarLayout) rootView;

            // id is set before the lookup. After a break out of the labelled block, it still holds
            // the id of the view that was not found.
            id = R.id.top_app_bar;
            MaterialToolbar topAppBar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (topAppBar == null) {
                break missingId;
            }

            return new AppBarLayoutBinding((AppBarLayout) rootView, appBar, topAppBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * View binding for the transparent app bar layout: both inflate overloads inflate the layout and
 * pass its root to bind, which checks that the toolbar child exists and builds the holder. The
 * root is itself the AppBarLayout, so getRoot and appBar return the same view.
 */
package com.pelnenor.commonutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.R;

import androidx.viewbinding.ViewBindings;

public final class AppBarTransparentLayoutBinding {
    private final AppBarLayout rootView;

    public final AppBarLayout appBar;

    public final MaterialToolbar topAppBar;

    private AppBarTransparentLayoutBinding(AppBarLayout rootView, AppBarLayout appBar,
            MaterialToolbar topAppBar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.topAppBar = topAppBar;
    }

    public AppBarLayout getRoot() {
        return rootView;
    }

    public static AppBarTransparentLayoutBinding inflate(LayoutInflater inflater) {
        // A null parent supplies no parent layout parameters, and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static AppBarTransparentLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // so bind always receives the AppBarLayout; attaching is then done by hand, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.app_bar_transparent_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppBarTransparentLayoutBinding bind(View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // A failed lookup breaks out of this block with id still holding the missing view's ID,
        // and the error message after the block names it.
        missingId: {
            AppBarLayout appBar = (AppBarLayout) rootView;

            id = R.id.top_app_bar;
            MaterialToolbar topAppBar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (topAppBar == null) {
                break missingId;
            }

            return new AppBarTransparentLayoutBinding((AppBarLayout) rootView, appBar, topAppBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
